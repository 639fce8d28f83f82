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

	/**
	 * 从from开始截取字节数组
	 */
	public static byte[] subArray(byte[] b, int from) {
		byte[] r = new byte[b.length - from];
		System.arraycopy(b, from, r, 0, r.length);
		return r;
	}
}
