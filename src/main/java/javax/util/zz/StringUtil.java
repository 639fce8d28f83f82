/*
 * Small string helpers: a blank test, a split on a literal delimiter, replace-all with or without
 * case, date formatting, a guess at a byte array's encoding, and Base64 over UTF-8. Both public
 * replace methods share one private loop, and getCharsetName logs failed decodes through the class
 * logger.
 */
package javax.util.zz;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 字符串工具类
 */
public class StringUtil {
	private static Logger logger = Logger.getLogger(StringUtil.class);

	/**
	 * 字符串为null或全是空白时为true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 按整个分隔符(不作正则)拆分字符串，去掉空的片段
	 */
	public static String[] splitStr(String s, String delim) {
		List list = new ArrayList();
		int begin = 0;
		int p;
		while ((p = s.indexOf(delim, begin)) != -1) {
			// Empty pieces are skipped: splitStr(",a,,b", ",") finds commas at 0, 2 and 3, adds
			// "a" between 1 and 2, then "b" after 4, giving [a, b].
			if (p > begin)
				list.add(s.substring(begin, p));
			begin = p + delim.length();
		}
		if (begin < s.length())
			list.add(s.substring(begin));
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * 替换全部出现的src为tar，区分大小写
	 */
	public static String replace(String s, String src, String tar) {
		return replace(s, src, tar, false);
	}

	/**
	 * 替换全部出现的src为tar，不区分大小写
	 */
	public static String replaceIgnoreCase(String s, String src, String tar) {
		return replace(s, src, tar, true);
	}

	private static String replace(String s, String src, String tar, boolean ignoreCase) {
		if (s == null || src == null || src.length() == 0)
			return s;
		// Matching runs on lower-cased copies, but pieces are cut from the original s, so
		// replaceIgnoreCase("Old old", "OLD", "x") gives "x x" while unmatched text keeps its
		// case.
		String text = ignoreCase ? s.toLowerCase() : s;
		String find = ignoreCase ? src.toLowerCase() : src;
		StringBuffer buf = new StringBuffer();
		int begin = 0;
		int p;
		while ((p = text.indexOf(find, begin)) != -1) {
			buf.append(s.substring(begin, p)).append(tar);
			// The search resumes after the match, so matches never overlap and the inserted tar is
			// never scanned again.
			begin = p + find.length();
		}
		buf.append(s.substring(begin));
		return buf.toString();
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 判断字节的编码：按BOM，或无BOM的合法UTF-8多字节序列，否则为GBK
	 */
	public static String getCharsetName(byte[] b) {
		if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf)
			return "UTF-8";
		if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe)
			return "UTF-16LE";
		if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff)
			return "UTF-16BE";
		// Without a BOM, a byte with its high bit set (negative as a Java byte) marks non-ASCII
		// text; pure ASCII or an empty array falls through to GBK.
		boolean multiByte = false;
		for (int i = 0; i < b.length && !multiByte; i++) {
			multiByte = b[i] < 0;
		}
		if (multiByte) {
			try {
				// A new decoder reports malformed input by throwing, so a throw here means the
				// bytes are not valid UTF-8 and the guess becomes GBK.
				Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(b));
				return "UTF-8";
			} catch (CharacterCodingException e) {
				logger.debug("not UTF-8: " + e.getMessage());
			}
		}
		return "GBK";
	}

	/**
	 * BASE64编码，null为""
	 */
	public static String encodeBase64(String s) {
		if (s == null)
			return "";
		try {
			return Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
			return "";
		}
	}

	/**
	 * BASE64解码，null为""
	 */
	public static String decodeBase64(String s) {
		if (s == null)
			return "";
		try {
			// Surrounding whitespace is trimmed first; malformed Base64 makes the decoder throw
			// IllegalArgumentException, which is not caught here.
			return new String(Base64.getDecoder().decode(s.trim()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
			return "";
		}
	}
}
