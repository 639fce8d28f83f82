/*
 * Sends HTTP POST requests with Apache Commons HttpClient, either as multipart forms or as
 * url-encoded forms, and returns the response body as text or bytes. Every call builds a
 * UTF8PostMethod with the caller's charset and sets the same method parameters. It runs the method
 * through an HttpClient backed by one shared pooled connection manager and releases the connection
 * in a finally block. Each call also stores its charset in the static postCharset, which later
 * UTF8PostMethod instances built without a charset pick up.
 */
package javax.util.zz.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.util.zz.FileDeal;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.util.EncodingUtil;

public class HttpPost {
	/**
	 * Static and overwritten by every call. It is the request charset of a UTF8PostMethod made
	 * without one.
	 */
	private static String postCharset = "GBK";

	/**
	 * One pool shared by every call in the process; releasing each method's connection returns it
	 * here for reuse.
	 */
	private final static MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
	
	/**
	 * Sent as the User-Agent header on each request through the http.useragent parameter.
	 */
	private static String USER_AGENT = "javax.util.zz.web.HttpPost 1.0/20110929";
	
	
	
	static public class UTF8PostMethod extends PostMethod
	{
		private String charset = postCharset;

		public UTF8PostMethod(String url)
		{
			super(url);	
		}

		public UTF8PostMethod(String url, String charset)
		{
			super(url);
			this.charset = charset;
		}
		
		/**
		 * Despite the class name, the charset is the one given to the constructor, else the one
		 * the most recent call had stored when this method was made, not necessarily UTF-8.
		 */
		public String getRequestCharSet()
		{
			return charset;
		}
	}

	/**
	 * Writes the disposition header as the parent does, but the file name in quotes as UTF-8 bytes
	 * rather than ASCII.
	 */
	static public class CustomFilePart extends FilePart
	{
		public CustomFilePart(String key, File file) throws FileNotFoundException
		{
			super(key, file);		
		}

		// 重载父类方法
	    protected void sendDispositionHeader(OutputStream out) throws IOException {
	        out.write(CONTENT_DISPOSITION_BYTES);
	        out.write(QUOTE_BYTES);
	        out.write(EncodingUtil.getAsciiBytes(getName()));
	        out.write(QUOTE_BYTES);
	        String filename = this.getSource().getFileName();
	        if (filename != null) {
	            out.write(EncodingUtil.getAsciiBytes("; filename="));
	            out.write(QUOTE_BYTES);
	            out.write(EncodingUtil.getBytes(filename, "UTF-8"));
	            out.write(QUOTE_BYTES);
	        }
	    }	
	}
	
	/**
	 * 多部分表单提交
	 * @param url String
	 * @param data Map
	 * @param charset String
	 * @throws HttpException
	 * @throws IOException
	 * @return String
	 */
	public static String postMultiPart(String url, Map data, String charset) throws
			HttpException, IOException {
		// A blank url gives this message as the return value rather than an exception, so callers
		// receive it where a response body would be.
		if (url == null || url.trim().length() == 0)
			return "invalid url";
		// 处理下公共字符集问题
		postCharset = charset;
		// Expect-continue lets the server reject the request before the body is uploaded, and the
		// default retry handler resends the method after recoverable I/O errors.
		UTF8PostMethod myPost = new UTF8PostMethod(url, charset);
		// 设置HTTP请求参数
		myPost.getParams().setBooleanParameter(HttpMethodParams.
											   USE_EXPECT_CONTINUE, true);
		myPost.getParams().setParameter("http.method.retry-handler",
										new DefaultHttpMethodRetryHandler());
		// 在params下设置Agent
		myPost.getParams().setParameter("http.useragent", USER_AGENT);
		myPost.getParams().setParameter("http.protocol.content-charset", charset);
		if (data != null && data.size() > 0) {
			// The array gets one part per map entry, filled through n in key-set order. A File
			// value becomes a FilePart whose content type FileDeal derives from the file name. Any
			// other value becomes a StringPart from toString, so a null value throws
			// NullPointerException.
			Part[] parts = new Part[data.size()];

			int n = 0;

			for (Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object obj = data.get(key);
				if (obj instanceof File) //文件
				{
					File f = (File) obj;
					parts[n] = new FilePart(key, f, FileDeal.
												  getContentType(f.getName()), charset);
				}
				else //字符串
					parts[n] = new StringPart(key, obj.toString(), charset);

				n++;

			}
			MultipartRequestEntity request = new MultipartRequestEntity(parts,
					myPost.getParams());
			myPost.setRequestEntity(request);
		}
		if (myPost == null)
			return "post is null";
		HttpClient httpclient = new HttpClient(connectionManager);
		// The timeout is set on the shared manager, so it also applies to connections that post
		// and postReturnByte open after this runs.
		httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(
				5000);
		String txt = "";
		try {
			int result = httpclient.executeMethod(myPost);
			// Only a 200 status has its body read, decoded with the request charset rather than
			// one from the response headers. Any other status returns code and text joined without
			// a separator, such as "404Not Found".
			if (result == 200) {
				InputStream input = myPost.getResponseBodyAsStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				FileDeal.output(input, out, 1024);
				txt = new String(out.toByteArray(), charset);
			}
			else
				txt = myPost.getStatusCode() + myPost.getStatusText();
		} finally {
			// Returns the connection to the shared pool, also when executeMethod or reading the
			// body throws.
			myPost.releaseConnection();
		}
		return txt;
	}

	/**
	 * 普通表单提交
	 * @param url String
	 * @param values Properties
	 * @param charset String
	 * @throws HttpException
	 * @throws IOException
	 * @return String
	 */
	public static String post(String url, Properties values, String charset) throws
			HttpException, IOException {
		if (url == null || url.trim().length() == 0)
			return "invalid url";
		// 处理下公共字符集问题
		postCharset = charset;
		UTF8PostMethod myPost = new UTF8PostMethod(url, charset);
		// 设置HTTP请求参数
		myPost.getParams().setBooleanParameter(HttpMethodParams.
											   USE_EXPECT_CONTINUE, true);
		myPost.getParams().setParameter("http.method.retry-handler",
										new DefaultHttpMethodRetryHandler());
		// 在params下设置Agent
		myPost.getParams().setParameter("http.useragent", USER_AGENT);
		myPost.getParams().setParameter("http.protocol.content-charset", charset);

		// Keys are cast to String, and getProperty returns null for a value that is not a String,
		// which gives a pair with a null value.
		if (values != null) {
			NameValuePair[] parametersBody = new NameValuePair[values.size()];
			int n = 0;
			for (Iterator iterator = values.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				String value = values.getProperty(key);
				NameValuePair nvp = new NameValuePair(key, value);
				parametersBody[n++] = nvp;
			}
			myPost.setRequestBody(parametersBody);

		}

		if (myPost == null)
			return "post is null";
		// No connection timeout is set here, but one set earlier by postMultiPart on the shared
		// manager still applies.
		HttpClient httpclient = new HttpClient(connectionManager);

		String txt = "";
		try {
			int result = httpclient.executeMethod(myPost);
			// Here a non-200 reply returns a string such as "404 : Not Found", with a separator,
			// unlike postMultiPart.
			if (result == 200) {
				InputStream input = myPost.getResponseBodyAsStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FileDeal.output(input, out, 1024);
				txt = new String(out.toByteArray(), charset);
			}
			else
				txt = myPost.getStatusCode() + " : " + myPost.getStatusText();
		} finally {
			myPost.releaseConnection();
		}
		return txt;
	}
	
	/**
	 * 普通表单提交
	 * @param url String
	 * @param values Properties
	 * @param charset String
	 * @throws HttpException
	 * @throws IOException
	 * @return byte[]
	 */
	public static byte[] postReturnByte(String url, Properties values, String charset) throws
			HttpException, IOException {
		// Unlike the text variants, a blank url and any non-200 status both yield null.
		if (url == null || url.trim().length() == 0)
			return null;
		// 处理下公共字符集问题
		postCharset = charset;
		UTF8PostMethod myPost = new UTF8PostMethod(url, charset);
		// 设置HTTP请求参数
		myPost.getParams().setBooleanParameter(HttpMethodParams.
											   USE_EXPECT_CONTINUE, true);
		myPost.getParams().setParameter("http.method.retry-handler",
										new DefaultHttpMethodRetryHandler());
		// 在params下设置Agent
		myPost.getParams().setParameter("http.useragent", USER_AGENT);
		myPost.getParams().setParameter("http.protocol.content-charset", charset);

		if (values != null) {
			NameValuePair[] parametersBody = new NameValuePair[values.size()];
			int n = 0;
			for (Iterator iterator = values.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				String value = values.getProperty(key);
				NameValuePair nvp = new NameValuePair(key, value);
				parametersBody[n++] = nvp;
			}
			myPost.setRequestBody(parametersBody);

		}

		if (myPost == null)
			return null;
		HttpClient httpclient = new HttpClient(connectionManager);

		byte[] b = null;
		try {
			int result = httpclient.executeMethod(myPost);
			// Status and url go to standard output on every call, before the status is checked.
			System.out.println("HTTP POST RESULT: "+result);
			System.out.println("HTTP POST URL: "+url);
			if (result == 200) {
				InputStream input = myPost.getResponseBodyAsStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FileDeal.output(input, out, 1024);
				// The bytes are returned undecoded, so charset only affects how the request is
				// encoded.
				b = out.toByteArray();
			}
		} finally {
			myPost.releaseConnection();
		}
		return b;
	}
}
