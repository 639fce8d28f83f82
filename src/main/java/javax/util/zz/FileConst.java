/*
 * Holds two shared lookup tables keyed by lower-case extension with its dot. One is the set of
 * extensions counted as text, and the other maps an extension to its MIME type. Both are raw-typed
 * and built once when the class loads, the map by the static block.
 */
package javax.util.zz;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 文件类型常量：文本文件扩展名与扩展名对应的MIME类型
 */
public class FileConst {

	/** 文本文件的扩展名(小写，带点) */
	public static final Set textFileType = new HashSet(Arrays.asList(new String[] { ".txt", ".java", ".jsp",
			".htm", ".html", ".xml", ".properties", ".css", ".js", ".sql", ".csv", ".ini", ".log", ".bat", ".sh",
			".c", ".h", ".cpp", ".php", ".asp", ".py", ".tld", ".xsl", ".json", ".md", ".conf" }));

	/** 扩展名(带点)对应的MIME类型，".*"为默认 */
	public static final Map contentType = new HashMap();

	static {
		// The ".*" key is a plain fallback entry, not a pattern; FileDealTest expects
		// getContentType to return it for a name with no extension, such as README.
		contentType.put(".*", "application/octet-stream");
		contentType.put(".txt", "text/plain");
		contentType.put(".htm", "text/html");
		contentType.put(".html", "text/html");
		contentType.put(".xml", "text/xml");
		contentType.put(".css", "text/css");
		contentType.put(".js", "application/x-javascript");
		contentType.put(".gif", "image/gif");
		contentType.put(".jpg", "image/jpeg");
		contentType.put(".jpeg", "image/jpeg");
		contentType.put(".png", "image/png");
		contentType.put(".bmp", "image/bmp");
		contentType.put(".pdf", "application/pdf");
		contentType.put(".doc", "application/msword");
		contentType.put(".xls", "application/vnd.ms-excel");
		contentType.put(".zip", "application/zip");
		contentType.put(".rar", "application/x-rar-compressed");
		contentType.put(".mp3", "audio/mpeg");
		contentType.put(".swf", "application/x-shockwave-flash");
	}
}
