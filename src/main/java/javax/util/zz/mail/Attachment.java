/*
 * Describes one mail attachment: its MIME headers kept in a lazily created Properties, a file
 * name, an output stream, and whether it is inline in the content.
 */
package javax.util.zz.mail;

import java.io.OutputStream;
import java.util.Properties;

public class Attachment {
	/**
	 * Defaults to true, marking the attachment as inline unless setInContent(false) is called.
	 */
	private boolean inContent = true;
	private Properties header = null;
	private String filename;
	private OutputStream outputStream;

	public String getContentType() {
		// Returns an empty string only when no header was ever added; when headers exist but lack
		// Content-Type, getProperty gives null.
		return (header == null) ? "" : header.getProperty("Content-Type");
	}

	public String getContentTransferEncoding() {
		return (header == null) ? ""
				: header.getProperty("Content-Transfer-Encoding");
	}

	public String getContentId() {
		return (header == null) ? "" : header.getProperty("Content-ID");
	}

	public void addHeader(String name, String value) {
		if (header == null)
			header = new Properties();
		header.setProperty(name, value);
	}

	public void removeHeader(String name) {
		if (header != null)
			header.remove(name);
	}

	public String getFilename() {
		return filename;
	}

	public Properties getHeader() {
		return header;
	}

	public boolean isInContent() {
		return inContent;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setHeader(Properties header) {
		this.header = header;
	}

	public void setInContent(boolean isInContent) {
		inContent = isInContent;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}
}
