/*
 * Checks how TextContent parses its charset and how Email finds attachments that are shown inline
 * by their Content-ID.
 */
package javax.util.zz.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Properties;

import org.junit.Test;

public class MailTest {
	@Test
	public void textContentCharsetFromContentType() {
		TextContent t = new TextContent();
		assertEquals("", t.getCharset());
		Properties h = new Properties();
		h.setProperty("Content-Type", "text/plain; charset=\"gb2312\"; format=flowed");
		t.setHeader(h);
		// The quotes around the value are dropped, and the later format parameter is ignored.
		assertEquals("gb2312", t.getCharset());
		// The same Properties object is changed after setHeader and the charset follows it, so the
		// header is read again on each call.
		h.setProperty("Content-Type", "text/html");
		assertEquals("", t.getCharset());
	}

	@Test
	public void emailFindsInContentAttachmentByContentId() {
		// Removing a header that was never added must not throw.
		new Attachment().removeHeader("Content-ID");
		Attachment a = new Attachment();
		a.addHeader("Content-ID", "<img1>");
		a.addHeader("Content-Type", "image/png");
		Email e = new Email();
		e.addAttachmentInContent(a);
		// The id is matched as given, angle brackets included.
		assertSame(a, e.getAttachmentInContent("<img1>"));
		assertEquals("image/png", e.getAttachmentInContent("<img1>").getContentType());
		assertNull(e.getAttachmentInContent("<other>"));
	}
}
