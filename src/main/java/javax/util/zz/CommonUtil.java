/*
 * Concatenates two byte arrays into a new array, a's bytes first; neither may be null.
 */
package javax.util.zz;

/**
 * 通用工具类
 */
public class CommonUtil {

	/**
	 * 连接两个字节数组
	 */
	public static byte[] arrayconcat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
