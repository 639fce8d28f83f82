/*
 * Wraps a response so that everything written to it is gzip-compressed into the wrapped response's
 * output stream. getOutputStream and getWriter both feed one GZIPOutputStream, made on first use,
 * and each of them is also made once and reused. Callers must call flush() after writing, since
 * only finish() writes the gzip trailer.
 */
package javax.util.zz.web.gzip;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 把写出的内容经GZIP压缩后交给原响应，写完后须调用flush()结束压缩流
 */
public class GZIPEncodableResponse extends HttpServletResponseWrapper {
	private GZIPOutputStream gzip = null;
	private ServletOutputStream stream = null;
	private PrintWriter writer = null;

	public GZIPEncodableResponse(HttpServletResponse response) {
		super(response);
	}

	private GZIPOutputStream getGZIPStream() throws IOException {
		if (gzip == null)
			gzip = new GZIPOutputStream(getResponse().getOutputStream());
		return gzip;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (stream == null) {
			final GZIPOutputStream out = getGZIPStream();
			// This anonymous stream reports itself always ready and ignores write listeners, so it
			// serves only blocking writes.
			stream = new ServletOutputStream() {
				public void write(int b) throws IOException {
					out.write(b);
				}

				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
				}

				public boolean isReady() {
					return true;
				}

				public void setWriteListener(WriteListener listener) {
				}
			};
		}
		return stream;
	}

	public PrintWriter getWriter() throws IOException {
		if (writer == null)
			writer = new PrintWriter(new OutputStreamWriter(getGZIPStream(), getCharacterEncoding()));
		return writer;
	}

	/**
	 * 写出剩余内容并结束GZIP流
	 */
	public void flush() throws IOException {
		// The writer goes first so that its buffered characters reach the gzip stream before
		// finish ends the compressed data.
		if (writer != null)
			writer.flush();
		getGZIPStream().finish();
		getResponse().flushBuffer();
	}
}
