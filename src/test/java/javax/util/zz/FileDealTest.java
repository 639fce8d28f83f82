package javax.util.zz;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDealTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readFileDropsUtf8ByteOrderMark() throws Exception {
		File f = new File(tmp.getRoot(), "bom.txt");
		FileDeal.writeFile(f, CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF8, "中文 text".getBytes("UTF-8")), 1024);
		assertEquals("中文 text", FileDeal.readFile(f));
	}
}
