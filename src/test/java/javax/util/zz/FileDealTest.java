/*
 * JUnit tests for FileDeal. Each test works in a fresh TemporaryFolder, except for files written
 * to the working directory, which are deleted in finally. Two helpers write text encoded in a
 * chosen charset and capture what FileDeal.main2 prints. The tests cover charset detection on
 * read, writing with parent folders and kept timestamps, copy, move, delete, folder copies, object
 * round trips, listings, charset conversion, replacement in files and bytes, extensions and MIME
 * types, name search, property loading, and the rrf and rcf command modes.
 */
package javax.util.zz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDealTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * name may include sub-folders, which writeFile is expected to create.
	 */
	private File write(String name, String text, String charset) throws Exception {
		File f = new File(tmp.getRoot(), name);
		FileDeal.writeFile(f, text.getBytes(charset), 1024);
		return f;
	}

	/**
	 * Captures System.out while main2 runs, restores it in finally and returns the printed text.
	 */
	private String main2(String[] args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			FileDeal.main2(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void readFileHonoursEachByteOrderMarkAndElseGbk() throws Exception {
		File f = new File(tmp.getRoot(), "bom.txt");
		// A UTF-8 BOM is followed by UTF-8 bytes; readFile is expected to use the BOM and leave it
		// out of the text.
		FileDeal.writeFile(f, CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF8, "中文 text".getBytes("UTF-8")), 1024);
		assertEquals("中文 text", FileDeal.readFile(f));
		FileDeal.writeFile(f, CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF16LE, "中文".getBytes("UTF-16LE")), 1024);
		assertEquals("中文", FileDeal.readFile(f));
		FileDeal.writeFile(f, CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF16BE, "中文".getBytes("UTF-16BE")), 1024);
		assertEquals("中文", FileDeal.readFile(f));
		// GBK bytes with no BOM are expected to read back as the same text, and an empty file as
		// "".
		assertEquals("中文", FileDeal.readFile(write("gbk.txt", "中文", "GBK")));
		assertEquals("", FileDeal.readFile(write("empty.txt", "", "GBK")));
	}

	@Test
	public void writeFileMakesParentsAndBareNamesAndKeepOrgTimeKeepsTheTime() throws Exception {
		File deep = write("a/b/c.txt", "deep", "GBK");
		assertEquals("deep", FileDeal.readFile(deep));
		// A bare relative name has no parent File, so this checks that writeFile copes when there
		// is no folder to create.
		File bare = new File("zz-bare-" + System.nanoTime() + ".txt");
		try {
			FileDeal.writeFile(bare, "bare".getBytes(), 16);
			assertEquals("bare", FileDeal.readFile(bare));
		} finally {
			bare.delete();
		}
		deep.setLastModified(1000000000000L);
		FileDeal.writeFileKeepOrgTime(deep, "new".getBytes(), 16);
		assertEquals("new", FileDeal.readFile(deep));
		// writeFileKeepOrgTime replaces the content but is expected to put back the earlier
		// modification time.
		assertEquals(1000000000000L, deep.lastModified());
		// readBinaryFile returns the bytes exactly as stored, with no BOM added.
		assertArrayEquals("new".getBytes(), FileDeal.readBinaryFile(deep));
	}

	@Test
	public void copyMoveDeleteAndDirectories() throws Exception {
		File a = write("src/a.txt", "A", "GBK");
		write("src/sub/b.txt", "B", "GBK");
		String root = tmp.getRoot().getPath();
		assertTrue(FileDeal.copy(a.getPath(), root + "/a2.txt"));
		// A missing source is expected to make copy return false rather than throw.
		assertFalse(FileDeal.copy(root + "/none", root + "/x"));
		FileDeal.move(root + "/a2.txt", root + "/a3.txt");
		assertFalse(new File(root, "a2.txt").exists());
		assertEquals("A", FileDeal.readFile(new File(root, "a3.txt")));
		FileDeal.delete(root + "/a3.txt");
		assertFalse(new File(root, "a3.txt").exists());

		// CopyDir copies only top-level files, while recursiveCopyDir below also copies
		// sub-folders.
		FileDeal.CopyDir(root + "/src", root + "/flat");
		assertTrue(new File(root, "flat/a.txt").exists());
		assertFalse(new File(root, "flat/sub").exists());
		FileDeal.recursiveCopyDir(root + "/src", root + "/deep");
		assertEquals("B", FileDeal.readFile(new File(root, "deep/sub/b.txt")));
		FileDeal.recursiveRemoveDir(root + "/deep");
		assertFalse(new File(root, "deep").exists());
	}

	@Test
	public void writeObjectThenReadObject() throws Exception {
		File f = new File(tmp.getRoot(), "o.bin");
		Date d = new Date(123456789L);
		FileDeal.writeObject(d, f);
		// Date is Serializable and compares by its time value, so equals can check the round trip.
		assertEquals(d, FileDeal.readObject(f));
	}

	@Test
	public void getFileListCountsFilesAndDirectories() throws Exception {
		write("x.txt", "12345", "GBK");
		tmp.newFolder("d");
		String list = FileDeal.getFileList(tmp.getRoot().getPath());
		// A file line holds a tab, the byte size and the name, and a folder line shows <DIR>;
		// "12345" in GBK is 5 bytes, and the totals close the list.
		assertTrue(list, list.contains("\t5\tx.txt\n"));
		assertTrue(list, list.contains("<DIR>\td\n"));
		assertTrue(list, list.endsWith("1 File(s)\t5\n1 Directory(s)\n"));
	}

	@Test
	public void changeFileCharsetConvertsTextFilesInSubfoldersToo() throws Exception {
		write("one.txt", "第一", "GBK");
		write("sub/two.java", "第二", "GBK");
		write("sub/pic.bin", "第三", "GBK");
		write("u.txt", "已是", "UTF-8");
		// Two files are expected to convert, the GBK text files one.txt and sub/two.java; pic.bin
		// has no text extension, and u.txt is already UTF-8.
		assertEquals(2, FileDeal.changeFileCharset(tmp.getRoot(), "UTF-8"));
		byte[] b = FileDeal.readBinaryFile(new File(tmp.getRoot(), "sub/two.java"));
		// Converting to UTF-8 adds a UTF-8 BOM in front, which lets readFile still read one.txt
		// correctly.
		assertArrayEquals(CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF8, "第二".getBytes("UTF-8")), b);
		assertEquals("第一", FileDeal.readFile(new File(tmp.getRoot(), "one.txt")));
		assertArrayEquals("第三".getBytes("GBK"), FileDeal.readBinaryFile(new File(tmp.getRoot(), "sub/pic.bin")));

		File q = write("q/q.txt", "?问", "UTF-8");
		write("q/empty.txt", "", "UTF-8");
		// Here both files count, the empty one included; GB2312 output gets no BOM, and the
		// literal question mark survives.
		assertEquals(2, FileDeal.changeFileCharset(q.getParentFile(), "GB2312"));
		assertArrayEquals("?问".getBytes("GB2312"), FileDeal.readBinaryFile(q));
		FileDeal.writeFile(q, CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF16LE, "中".getBytes("UTF-16LE")), 64);
		// A single file may be passed instead of a folder: a UTF-16LE file with BOM becomes UTF-8
		// with BOM.
		assertEquals(1, FileDeal.changeFileCharset(q, "UTF-8"));
		assertArrayEquals(CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF8, "中".getBytes("UTF-8")), FileDeal.readBinaryFile(q));
	}

	@Test
	public void replaceFilesReturnEachCallsOwnResults() throws Exception {
		File a = write("r/a.txt", "old Old", "GBK");
		write("r/s/b.txt", "old", "GBK");
		write("r/s/c.dat", "old", "GBK");
		// replaceFile is expected to return false when the source string does not occur.
		assertFalse(FileDeal.replaceFile(a, "none", "x"));
		// The regex picks a.txt and s/b.txt but not c.dat, and "old Old" becoming "new new" shows
		// that matching ignores case.
		List l = FileDeal.recursiveReplaceFiles(new File(tmp.getRoot(), "r"), ".*\\.txt", "old", "new");
		assertEquals(2, l.size());
		assertEquals("new new", FileDeal.readFile(a));
		FileDeal.writeFile(a, CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF16BE, "旧 old".getBytes("UTF-16BE")), 64);
		// A UTF-16BE file keeps its BOM and encoding after the replacement.
		assertTrue(FileDeal.replaceFile(a, "old", "new"));
		assertArrayEquals(CommonUtil.arrayconcat(FileDeal.FILEHEAD_UTF16BE, "旧 new".getBytes("UTF-16BE")), FileDeal.readBinaryFile(a));
		// A new call returns only its own results: no text file holds old any more, and c.dat
		// still does but is not in the result.
		assertEquals(0, FileDeal.recursiveReplaceFiles(new File(tmp.getRoot(), "r"), ".*", "old", "new").size());
		// A missing folder gives null, not an empty list.
		assertNull(FileDeal.recursiveReplaceFiles(new File(tmp.getRoot(), "none"), ".*", "a", "b"));
	}

	@Test
	public void recursiveCopyFilesCountsEachCallAlone() throws Exception {
		File src = write("new.cfg", "NEW", "GBK");
		write("t/app.cfg", "old", "GBK");
		write("t/s/app.cfg", "old", "GBK");
		write("t/s/other.cfg", "old", "GBK");
		File dir = new File(tmp.getRoot(), "t");
		// Both app.cfg files, at the top and in s, are expected to be overwritten from the source,
		// while other.cfg is not.
		assertEquals(2, FileDeal.recursiveCopyFiles(dir, "app.cfg", src));
		assertEquals("NEW", FileDeal.readFile(new File(dir, "s/app.cfg")));
		assertEquals("old", FileDeal.readFile(new File(dir, "s/other.cfg")));
		// A second run counts the same two files again, so counts do not carry over between calls.
		assertEquals(2, FileDeal.recursiveCopyFiles(dir, "app.cfg", src));
	}

	@Test
	public void replaceBytes() {
		assertArrayEquals("abd".getBytes(), FileDeal.replace("abc".getBytes(), "c".getBytes(), "d".getBytes()));
		// Every match is replaced, and a longer replacement grows the array: xAyAz becomes
		// xYYyYYz.
		assertArrayEquals("xYYyYYz".getBytes(), FileDeal.replace("xAyAz".getBytes(), "A".getBytes(), "YY".getBytes()));
		assertArrayEquals("-c".getBytes(), FileDeal.replace("abc".getBytes(), "ab".getBytes(), "-".getBytes()));
		// A null replacement removes the match; a pattern longer than the input leaves the input
		// as it is.
		assertArrayEquals("ac".getBytes(), FileDeal.replace("abc".getBytes(), "b".getBytes(), null));
		assertArrayEquals("ab".getBytes(), FileDeal.replace("ab".getBytes(), "abc".getBytes(), "x".getBytes()));
	}

	@Test
	public void extensionsTextFilesAndContentTypes() {
		// Only the part after the last dot counts, and the dot is kept; a name with no dot gives
		// "".
		assertEquals(".gz", FileDeal.getFileExtName("a.tar.gz"));
		assertEquals("", FileDeal.getFileExtName("README"));
		// Extensions are matched without regard to case, so .HTML counts as text.
		assertTrue(FileDeal.isTextFile("Page.HTML"));
		assertFalse(FileDeal.isTextFile("pic.png"));
		assertEquals("image/png", FileDeal.getContentType("pic.png"));
		assertEquals("application/octet-stream", FileDeal.getContentType("README"));
	}

	@Test
	public void findFileByNameAddsEachMatchOnce() throws Exception {
		write("Report.txt", "", "GBK");
		write("d/report.TXT", "", "GBK");
		write("d/other.txt", "", "GBK");
		List<File> result = new ArrayList<File>();
		// The pattern matches names in any case across sub-folders, and each of the two matching
		// files is expected to be added once.
		FileDeal.findFileByName(tmp.getRoot(), result, "report\\.txt");
		assertEquals(2, result.size());
	}

	@Test
	public void loadPropertyReadsCrlfOrLfLines() throws Exception {
		// CRLF and LF lines are mixed; the comment and the blank line are skipped, only the first
		// = splits key from value, and a key with no = gets "".
		File f = write("p.properties", "a=1\r\n# note\r\n\r\nb=two=2\nc\n", "GBK");
		java.util.Properties p = FileDeal.loadProperty(f.getPath());
		assertEquals("1", p.getProperty("a"));
		assertEquals("two=2", p.getProperty("b"));
		assertEquals("", p.getProperty("c"));
		assertEquals(3, p.size());
	}

	@Test
	public void rrfReplacesFromArgumentsAndFromAParameterFile() throws Exception {
		File dir = tmp.newFolder("w");
		File a = write("w/a.txt", "foo bar", "GBK");
		// rrf writes report_rrf.txt into the working directory, listing the absolute path of each
		// changed file; finally deletes it.
		File report = new File("report_rrf.txt");
		try {
			String out = main2(new String[] { "rrf", dir.getPath(), ".*\\.txt", "foo", "baz" });
			assertTrue(out, out.contains("1 file(s) replaced."));
			assertEquals("baz bar", FileDeal.readFile(a));
			assertEquals(a.getAbsolutePath() + "\n", FileDeal.readFile(report));

			// In the parameter file form, the keys dir, filename, sourcestring and targetstring
			// are saved in GB2312, and the replacement lands in a.txt as GBK bytes.
			File cfg = write("rrf.properties", "dir=" + dir.getPath() + "\nfilename=.*\\\\.txt\nsourcestring=bar\ntargetstring=酒吧\n", "GB2312");
			out = main2(new String[] { "rrf", cfg.getPath() });
			assertTrue(out, out.contains("1 file(s) replaced."));
			assertArrayEquals("baz 酒吧".getBytes("GBK"), FileDeal.readBinaryFile(a));

			// An empty source string is refused with a message and nothing is replaced.
			out = main2(new String[] { "rrf", dir.getPath(), ".*", "", "x" });
			assertTrue(out, out.contains("Source string is required !"));
		} finally {
			report.delete();
		}
	}

	@Test
	public void rcfOverwritesSameNamedFilesAndReportsAMissingTarget() throws Exception {
		File src = write("v.cfg", "V2", "GBK");
		write("r/v.cfg", "V1", "GBK");
		String dir = new File(tmp.getRoot(), "r").getPath();
		// rcf takes a folder, a file name and the file whose content overwrites every file of that
		// name it finds.
		String out = main2(new String[] { "rcf", dir, "v.cfg", src.getPath() });
		assertTrue(out, out.contains("1 file(s) updated."));
		assertEquals("V2", FileDeal.readFile(new File(dir, "v.cfg")));
		// A source path that does not exist is reported with this message, which calls it the
		// target.
		out = main2(new String[] { "rcf", dir, "v.cfg", dir + "/missing.cfg" });
		assertTrue(out, out.contains("Target file is not exist!"));
	}
}
