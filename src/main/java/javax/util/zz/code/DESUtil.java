/*
 * Generates, stores and loads DES keys, and encrypts or decrypts byte arrays with
 * DES/ECB/PKCS5Padding. When a cipher step fails, it logs the error and returns null instead of
 * throwing. A key made by getKey is written by saveKey and read back by readKey. Encrypted bytes
 * can be turned into a pipe-separated decimal string and back.
 */
package javax.util.zz.code;

import com.sun.crypto.provider.SunJCE;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.util.zz.FileDeal;
import javax.util.zz.StringUtil;

import org.apache.log4j.Logger;

public class DESUtil {
	private static Logger logger = Logger.getLogger(DESUtil.class);

	/**
	 * Each call puts the SunJCE provider at first priority and then returns a fresh DES key seeded
	 * from a new SecureRandom.
	 */
	public static Key getKey() throws NoSuchAlgorithmException {
		Security.insertProviderAt(new SunJCE(), 1);
		KeyGenerator generator = KeyGenerator.getInstance("DES");

		generator.init(new SecureRandom());

		return generator.generateKey();
	}

	/**
	 * Returns null when the key is null or when getting, initialising or running the cipher
	 * throws; the error is only logged.
	 */
	public static byte[] doEncrypt(Key key, byte[] data) {
		if (key == null) {
			logger.error("no key to encrypt with");
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			logger.error(e);
		}

		return null;
	}

	public static byte[] doDecrypt(Key key, byte[] raw) {
		if (key == null) {
			logger.error("no key to decrypt with");
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(raw);
		} catch (Exception e) {
			logger.error(e);
		}

		return null;
	}

	/**
	 * Returns an initialised cipher for callers that process data in pieces, or null if setup
	 * throws.
	 */
	public static Cipher getCipher(Key key, int cipherMode) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(cipherMode, key);

			return cipher;
		} catch (Exception e) {
			logger.error(e);
		}

		return null;
	}

	public static void saveKey(File keyFile) throws NoSuchAlgorithmException,
			IOException {
		Key key = getKey();
		FileDeal.writeObject(key, keyFile);
	}

	/**
	 * Returns null for a null, missing or directory path, and throws ClassCastException when the
	 * stored object is not a Key.
	 */
	public static Key readKey(File keyFile) throws ClassNotFoundException,
			FileNotFoundException, IOException {
		if (keyFile == null || !keyFile.exists() || keyFile.isDirectory())
			return null;
		Object o = FileDeal.readObject(keyFile);
		if (o instanceof Key)
			return (Key) o;
		else
			throw new ClassCastException();
	}

	/** 将字节数组按格式转换成字符串 */
	public static String convertByteArrayToString(byte[] b) {
		if (b == null || b.length == 0)
			return null;

		StringBuffer buf = new StringBuffer();
		// Each byte is written as its signed decimal value, so {1, -2, 3} becomes 1|-2|3; the
		// trailing pipe is deleted after the loop.
		for (int i = 0; i < b.length; i++) {
			buf.append(b[i]).append("|");
		}
		buf.deleteCharAt(buf.length() - 1);

		return buf.toString();
	}

	/** 将字符串按格式转换成字节数组 */
	public static byte[] convertStringToByteArray(String str) {
		if (StringUtil.isEmpty(str))
			return null;

		String[] s = StringUtil.splitStr(str, "|");
		if (s == null || s.length == 0)
			return null;
		byte[] b = new byte[s.length];
		for (int i = 0; i < s.length; i++) {
			// Byte.parseByte throws NumberFormatException for a token that is not a number or lies
			// outside -128..127.
			b[i] = Byte.parseByte(s[i]);
		}

		return b;
	}

	public static void main(String[] args) {
		try {
			String s = System.currentTimeMillis() + "dsfgdsfgdfgdsg";
			// If the key file is absent, readKey returns null, doEncrypt then returns null, and
			// the conversion result printed is null.
			Key k = readKey(new File("c:/init.bin"));
			byte[] b = DESUtil.doEncrypt(k, s.getBytes());
			System.out.println(convertByteArrayToString(b));
		} catch (IOException ex) {
			logger.error(ex);
		} catch (ClassNotFoundException ex) {
			logger.error(ex);
		}
	}
}
