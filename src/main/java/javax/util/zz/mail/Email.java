/*
 * Gathers a message's plain and HTML bodies, a list of ordinary attachments, and a map of inline
 * attachments keyed by their Content-ID.
 */
package javax.util.zz.mail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Email {
	private HashMap attachmentInContent = new HashMap();
	private List attachment = new ArrayList();
	private TextContent plainContent = null;
	private TextContent htmlContent = null;

	public Attachment getAttachmentInContent(String cid) {
		return (Attachment) attachmentInContent.get(cid);
	}

	public void addAttachment(Attachment att) {
		attachment.add(att);
	}

	public void addAttachmentInContent(Attachment att) {
		// The key is read from getContentId at add time, so set Content-ID first. With no headers
		// the key is the empty string, and a repeated ID replaces the earlier attachment.
		attachmentInContent.put(att.getContentId(), att);
	}

	public List getAttachment() {
		// Returns the live list, so changes made by callers alter this email.
		return this.attachment;
	}

	public HashMap getAttachmentInContent() {
		return attachmentInContent;
	}

	public TextContent getHtmlContent() {
		return htmlContent;
	}

	public TextContent getPlainContent() {
		return plainContent;
	}

	public void setAttachment(List attachment) {
		this.attachment = attachment;
	}

	public void setAttachmentInContent(HashMap attachmentInContent) {
		this.attachmentInContent = attachmentInContent;
	}

	public void setPlainContent(TextContent plainContent) {
		this.plainContent = plainContent;
	}

	public void setHtmlContent(TextContent htmlContent) {
		this.htmlContent = htmlContent;
	}
}
