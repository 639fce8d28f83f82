/*
 * Holds one text body with its MIME headers and extracts the charset from the Content-Type header.
 */
package javax.util.zz.mail;

import java.util.Properties;

public class TextContent {
	private String content;
	private Properties header = null;

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return (header == null) ? "" : header.getProperty("Content-Type", "");
	}

	public String getContentTransferEncoding() {
		return (header == null) ? ""
				: header.getProperty("Content-Transfer-Encoding");
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Only a quoted value is read: text/html; charset="UTF-8" gives UTF-8, an unquoted
	 * charset=UTF-8 gives an empty string, and a missing closing quote returns the rest of the
	 * header.
	 */
	public String getCharset() {
		String s = this.getContentType();
		String key = "charset=\"";
		int index = s.indexOf(key);
		if (index < 0)
			return "";
		s = s.substring(index + key.length());
		index = s.indexOf("\"");
		if (index < 0)
			return s;
		return s.substring(0, index);
	}

	public Properties getHeader() {
		return header;
	}

	public void setHeader(Properties header) {
		this.header = header;
	}
}
