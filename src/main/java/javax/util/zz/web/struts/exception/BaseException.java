/*
 * Checked exception that carries a message key, optional arguments for that key and a mutable list
 * of nested BaseExceptions; the key is also its plain message.
 */
package javax.util.zz.web.struts.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有消息键和参数的基本异常，可包含其他BaseException
 */
public class BaseException extends Exception {
	private String messageKey;
	private Object[] messageArgs;
	private List exceptions = new ArrayList();

	public BaseException(String messageKey) {
		// The arguments stay null, not an empty array.
		this(messageKey, null);
	}

	public BaseException(String messageKey, Object[] messageArgs) {
		super(messageKey);
		this.messageKey = messageKey;
		this.messageArgs = messageArgs;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public Object[] getMessageArgs() {
		return messageArgs;
	}

	/**
	 * 包含的BaseException列表，可向其中添加
	 */
	public List getExceptions() {
		return exceptions;
	}
}
