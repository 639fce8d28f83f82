/*
 * Runs the library's file, DES and time-period helpers once on data it makes itself, printing each
 * result. It writes a file in a folder under the temp directory, copies it, reads the copy back
 * and lists the folder. It then encrypts and decrypts a short text with a new key, checks two
 * periods for overlap, and deletes the folder.
 */
import java.io.File;
import java.security.Key;
import java.util.Date;

import javax.util.zz.FileDeal;
import javax.util.zz.TimePeriod;
import javax.util.zz.code.DESUtil;

/**
 * A few of the library's jobs on input made here: files, DES and time periods.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "zz-example");
		File f = new File(dir, "hello.txt");
		FileDeal.writeFile(f, "hello, world".getBytes(), 1024);
		FileDeal.copy(f.getPath(), new File(dir, "copy.txt").getPath());
		System.out.println("read back: " + FileDeal.readFile(new File(dir, "copy.txt")));
		System.out.println("content type of hello.txt: " + FileDeal.getContentType(f.getName()));
		System.out.print(FileDeal.getFileList(dir.getPath()));

		Key key = DESUtil.getKey();
		byte[] raw = DESUtil.doEncrypt(key, "secret".getBytes());
		System.out.println("encrypted: " + DESUtil.convertByteArrayToString(raw));
		System.out.println("decrypted: " + new String(DESUtil.doDecrypt(key, raw)));

		TimePeriod a = new TimePeriod();
		// Begin and end are epoch milliseconds: a spans hours 0 to 2 and b spans hours 1 to 3, so
		// the two share the hour from 1 to 2.
		a.setBeginTime(new Date(0));
		a.setEndTime(new Date(7200000));
		TimePeriod b = new TimePeriod();
		b.setBeginTime(new Date(3600000));
		b.setEndTime(new Date(10800000));
		System.out.println("periods cross: " + a.isCross(b));
		FileDeal.recursiveRemoveDir(dir.getPath());
	}
}
