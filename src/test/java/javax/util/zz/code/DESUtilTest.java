/*
 * Checks DESUtil key storage, encryption and the text form of byte arrays. A key saved to a
 * temporary file is read back and used to encrypt and decrypt, and byte arrays are turned into
 * text and back.
 */
package javax.util.zz.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.security.Key;
import java.util.Date;

import javax.crypto.Cipher;
import javax.util.zz.FileDeal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DESUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedKeyReadBackDecryptsWhatItEncrypted() throws Exception {
		File f = new File(tmp.getRoot(), "key.bin");
		DESUtil.saveKey(f);
		Key key = DESUtil.readKey(f);
		assertEquals("DES", key.getAlgorithm());
		byte[] data = "秘密 data".getBytes("UTF-8");
		byte[] raw = DESUtil.doEncrypt(key, data);
		assertFalse(java.util.Arrays.equals(data, raw));
		// A second readKey of the same file gives a key that still decrypts, so the file holds the
		// whole key.
		assertArrayEquals(data, DESUtil.doDecrypt(DESUtil.readKey(f), raw));
		// A cipher from getCipher yields the same bytes as doEncrypt, so encrypting the same data
		// with the same key repeats its result.
		assertArrayEquals(raw, DESUtil.getCipher(key, Cipher.ENCRYPT_MODE).doFinal(data));
		// A file that does not exist gives null, not an exception.
		assertNull(DESUtil.readKey(new File(tmp.getRoot(), "none")));
	}

	@Test
	public void byteArrayStringRoundTrip() {
		byte[] b = new byte[] { -128, 0, 5, 127 };
		String s = DESUtil.convertByteArrayToString(b);
		// Signed decimal values are joined by '|', so -128 and 127 survive the round trip.
		assertEquals("-128|0|5|127", s);
		assertArrayEquals(b, DESUtil.convertStringToByteArray(s));
		assertNull(DESUtil.convertByteArrayToString(new byte[0]));
		assertNull(DESUtil.convertStringToByteArray(""));
	}

	@Test
	public void nullKeyGivesNoData() {
		byte[] b = "plain".getBytes();
		assertNull(DESUtil.doEncrypt(null, b));
		assertNull(DESUtil.doDecrypt(null, b));
	}

	/**
	 * readKey casts whatever object the file holds to Key, so a stored Date fails with
	 * ClassCastException.
	 */
	@Test(expected = ClassCastException.class)
	public void readKeyOfAFileHoldingNoKeyThrows() throws Exception {
		File f = new File(tmp.getRoot(), "date.bin");
		FileDeal.writeObject(new Date(), f);
		DESUtil.readKey(f);
	}
}
