package javax.util.zz.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.util.zz.FileDeal;
import javax.util.zz.StringUtil;
import javax.util.zz.code.DESUtil;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

/**
 * WEB 工具类,用于处理一些关于网络 HTTP 协议方面的常规任务.
 */
public class WebUtil {
	private static Logger logger = Logger.getLogger(WebUtil.class);

	/**
	 * 根据传入的文件，处理 HTTP 响应流以提供客户端下载.
	 * 
	 * @param response
	 *            网页流
	 * @param localFile
	 *            要下载的服务器本地文件
	 */
	public static void download(HttpServletResponse response, File localFile) {
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(localFile);
			download(response, inStream, localFile.getName());
			inStream.close();

		} catch (IOException e) {
			logger.error(e);
		}
	}

	/**
	 * 将流心处理 HTTP 响应流以提供客户端下载.
	 * 
	 * @param response
	 *            网页流
	 * @param name
	 *            要为该下载提供的名称
	 * @param inStream
	 *            输入流
	 */
	public static void download(HttpServletResponse response, InputStream inStream, String name) {
		try {
			response.setContentType("bin");
			// The name's bytes in the platform charset are re-read as ISO-8859-1, so the header
			// carries those raw bytes unchanged.
			response.addHeader("Content-Disposition", "attachment; " + "filename=\"" + new String(name.getBytes(), "iso8859-1") + "\"");

			FileDeal.output(inStream, response.getOutputStream());

		} catch (IOException e) {
			logger.error(e);
		}
	}

	/**
	 * 从客户端获取验证码的值 ,这与 ImageCodeServlet 的参数设定有关 .
	 * 
	 * @param request
	 * @return
	 */
	public static String getImageCodeValue(HttpServletRequest request) {
		// Sentinel returned whenever no code can be found.
		String def_value = "!@#$";
		if (ImageCodeServlet.isUsingCookie) {
			Cookie cookie = findCookie(request, "ImageValueInCookie");
			if (cookie == null) { // 不存在时,返回默认值
				return def_value;
			}
			String str = cookie.getValue();
			if (StringUtil.isEmpty(str)) {
				return def_value;
			}

			// The cookie holds the DES-encrypted code as a string. It is decrypted with
			// ImageCodeServlet.KEY_DES and decoded with the platform charset.
			byte[] raw = DESUtil.convertStringToByteArray(str);
			byte[] des = DESUtil.doDecrypt(ImageCodeServlet.KEY_DES, raw);
			if (des == null) { // 不能解密时(如服务重启后的旧 Cookie),返回默认值
				return def_value;
			}
			return new String(des);

		} else {
			// When no session exists, a new one is created; it has no stored code, so the default
			// is returned.
			HttpSession session = request.getSession(false);
			if (session == null) {
				session = request.getSession();
			}
			Object o = session.getAttribute("ImageValueInSession");
			if (o != null) {
				return (String) o;
			}
		}
		return def_value;
	}

	/**
	 * 根据提供的相对的或绝对的文件地址去取得目标的网页内容 . <br>
	 * 注意 : 如果 target 为相对路径 ,则须同时附上服务的端口和应用名称,例如 http://ip:port/appName/sub/a.jsp ,
	 * 并非是本地服务器的地址， 而是将 target 视为完全独立的 URL , 在服务器上经过中转来获得该 URL 指向的网页内容.
	 * 
	 * @param target
	 * @param charset
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static String include(String target, String charset) throws MalformedURLException, IOException {
		ByteArrayOutputStream out = WebUtil.snatch(target);
		String response = new String(out.toByteArray(), charset);
		out.close();
		return response;
	}

	/**
	 * 获得目标地址的内容, 并以字节的形式返回其流.<br>
	 * 注意，这里连接目标网页的动作都是在服务器端发出的，并不是从客户端直接发出的 .
	 * 
	 * @param target
	 * @param timeoutConn
	 *            连接的超时值 ，以毫秒为单位
	 * @param timeoutRead
	 *            从流读取的超时值，以毫秒为单位
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static ByteArrayOutputStream snatch(String target, long timeoutConn, long timeoutRead) throws MalformedURLException, IOException {
		// The path is encoded first so that GetMethod receives a valid URL even when segments
		// contain spaces or non-ASCII characters.
		target = parseUrl(target);
		HttpClient client = new HttpClient();
		// The long timeouts are cast to int, so values above Integer.MAX_VALUE wrap around.
		client.getHttpConnectionManager().getParams().setConnectionTimeout((int) timeoutConn);
		client.getHttpConnectionManager().getParams().setSoTimeout((int) timeoutRead);
		HttpMethod method = new GetMethod(target);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The status code is not checked, so the body of an error response is returned like
			// any other.
			client.executeMethod(method);

			// 取得服务器返回的流
			InputStream in = method.getResponseBodyAsStream();
			// 转换成ByteArrayOutputStream以便从流里出来的数据都在内存中
			FileDeal.output(in, out, 1024);
			in.close();
		} finally {
			// Runs in finally so the connection is released even when the read throws.
			method.releaseConnection();
		}
		out.flush();
		return out;
	}

	/**
	 * 获得目标地址的内容, 并以字节的形式返回其流.<br>
	 * 注意，这里连接目标网页的动作都是在服务器端发出的，并不是从客户端直接发出的 .
	 * 
	 * @param target
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static ByteArrayOutputStream snatch(String target) throws MalformedURLException, IOException {
		// Waits 30 seconds to connect and 60 seconds for each read.
		return snatch(target, 30 * 1000L, 60 * 1000L);
	}

	/**
	 * 将 url 的路径部分进行 UTF-8 编码，以便有其它组件进行下载存取 . 路径末尾的 "/" 与查询串保持原样.
	 * 
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 */
	public static String parseUrl(String url) throws MalformedURLException, UnsupportedEncodingException {
		URL aurl = new URL(url);
		String s = aurl.getPath();
		String front = aurl.getProtocol() + "://" + aurl.getAuthority();

		// Splitting drops trailing empty segments and yields a leading "" for the leading "/".
		// Empty segments are skipped, so "//" collapses to a single "/". For example, "/a b/c/"
		// becomes "/a%20b/c", and the check below restores the final "/".
		String[] str = s.split("/");
		// Starting with "/" means an empty path still yields "front + /".
		String newstr = "/";
		for (int i = 0; i < str.length; i++) {
			if (StringUtil.isEmpty(str[i])) {
				continue;
			}
			// URLEncoder does form encoding, so a space comes out as "+", which is swapped for
			// "%20" in a path. A "%" already in the path is encoded again as "%25".
			newstr += StringUtil.replace(URLEncoder.encode(str[i], "UTF-8"), "+", "%20");
			if (i < str.length - 1) {
				newstr += "/";
			}
		}
		if (s.endsWith("/") && !newstr.endsWith("/")) {
			newstr += "/";
		}
		// Only the query is carried over; any "#fragment" is dropped.
		if (aurl.getQuery() != null) {
			newstr += "?" + aurl.getQuery();
		}

		return front + newstr;
	}

	/**
	 * 根据提供的相对的或绝对的文件地址去取得目标的网页内容 . <br>
	 * 注意 : 如果 target 为相对路径 ,则须同时附上服务的端口和应用名称,例如 http://ip:port/appName/sub/a.jsp ,
	 * 这并非是本地服务器的 地址， 而是将 target 视为完全独立的 URL , 在服务器上经过中转来获得该 URL 指向的网页内容.<br>
	 * 默认的编码格式为 GBK ,即中文操作系统常用的编码格式 . 如有不同情况,请使用另一个重载的 include() 方法并指定编码格式.
	 * 
	 * @param target
	 * @return
	 */
	public static String include(String target) throws MalformedURLException, IOException {
		return include(target, "GBK");
	}

	/**
	 * 在 request 中取出指定 name 的 Cookie , 这样要比使用 request.getCookies() ,方便些.
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static Cookie findCookie(HttpServletRequest request, String name) {
		Cookie[] c = request.getCookies();
		if (c == null || c.length == 0) {
			return null;
		}

		for (int i = 0; i < c.length; i++) {
			// Returns the first cookie with this name; later ones with the same name but a
			// different path are ignored.
			if (name.equals(c[i].getName())) {
				return c[i];
			}
		}

		return null;

	}

	/**
	 * 创建一个 cookie，这样可以不用自己创建 Cookie ,然后在 response.addCookie(cookie),这简单一点.<br>
	 * 注意 : 所创建的 Cookie 默认存在 ,如果cookie的使用路径是 /appName ,则其它 cookie 也必须保证 cookie 的使用在路径
	 * /appName 上 ,否则其它的 cookie 是读不到该 cookie 的 .<br>
	 * 
	 * @param response
	 * @param name
	 * @param value
	 * @param time
	 *            cookie 有效存在时间长 ,以秒为单位.
	 * @return
	 */
	public static Cookie createCookie(HttpServletResponse response, String name, String value, int time) {
		Cookie c = new Cookie(name, value);
		// Age is in seconds: negative keeps the cookie until the browser closes, and 0 deletes it.
		c.setMaxAge(time);
		response.addCookie(c);
		return c;
	}

	/**
	 * 创建一个 cookie，这样可以不用自己创建 Cookie ,然后在 response.addCookie(),这简单一点. 所创建的 Cookie
	 * 的路径 应该指定在 "/",这样其它的 cookie 才能读得回来 .
	 * 
	 * @param response
	 * @param name
	 * @param value
	 * @param domain
	 *            域名 ,可以是 IP 或主机名.
	 * @param time
	 *            cookie 有效存在时间长 ,以秒为单位.
	 * @return
	 */
	public static Cookie createCookie(HttpServletResponse response, String name, String value, String domain, int time) {
		Cookie c = new Cookie(name, value);
		c.setDomain(domain);
		c.setPath("/");
		c.setMaxAge(time);
		response.addCookie(c);
		return c;
	}

	/**
	 * 创建一个临时的 cookie,即当客户机的浏览器关闭时, cookie 也随之消失.
	 * 
	 * @param response
	 * @param name
	 * @param value
	 * @return
	 */
	public static Cookie createTemporaryCookie(HttpServletResponse response, String name, String value) {
		return createCookie(response, name, value, -1);
	}

	/**
	 * 删除指定的 cookie . 即将指定的 cookie 的属性 Age (有效时间长) 指为 0, 调用方需将返回的 cookie 写入
	 * response 中,才能在浏览器端清除该 cookie .
	 * 
	 * @param request
	 * @param name
	 * @return <tt>null</tt> if the cookie does not exist; else, return the Cookie.
	 */
	public static Cookie removeCookie(HttpServletRequest request, String name) {
		Cookie c = WebUtil.findCookie(request, name);
		if (c == null) {
			return null;
		}

		// Changes only this object; it reaches the browser only once the caller adds it to the
		// response.
		c.setMaxAge(0);

		return c;

	}

	/**
	 * 将字串霍根据编码格式为 UTF-8 进行 URL 的编码.
	 * 
	 * @param url
	 * @return
	 */
	public static String encodeURL(String url) {
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 must be supported by every Java platform, so in practice the input is not
			// returned unencoded here.
			return url;
		}
	}

	/**
	 * 根据 HttpServletRequest 中提供的键名获取对应的值,并返回 "键名=键值\n" 的表达形式. 用于获取浏览器发出的请求头
	 * 
	 * @param request
	 * @return
	 */
	public static String getRequestHeader(HttpServletRequest request) {

		StringBuffer buf = new StringBuffer();
		Enumeration e = request.getHeaderNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			// For a repeated header, only the first value is shown.
			String value = request.getHeader(key);
			buf.append(key).append("=").append(value).append("\n");
		}

		return buf.toString();
	}

	/**
	 * 解析请求字串 , 返回其 key=value 对 ,即参数与对应的值 .
	 * 
	 * @param request
	 * @return
	 */
	public static Properties parseQueryString(HttpServletRequest request) {
		Properties p = new Properties();
		String s = request.getQueryString();
		if (StringUtil.isEmpty(s)) {
			return p;
		}

		String[] sa = StringUtil.splitStr(s, "&");
		if (sa == null || sa.length == 0) {
			return p;
		}
		for (int i = 0; i < sa.length; i++) {
			String item = sa[i];
			// Splits at the first "=", so a value may itself contain "=". An item without "="
			// becomes a key with "", an empty key is skipped, and values stay URL-encoded. For a
			// repeated key the last one wins: "a=1&b&a=x=y" gives a="x=y" and b="".
			int index = item.indexOf("=");
			if (index == -1) {
				p.setProperty(item, "");
			} else {
				String key = item.substring(0, index);
				String value = item.substring(index + 1);
				if (StringUtil.isEmpty(key)) {
					continue;
				}
				if (StringUtil.isEmpty(value)) {
					p.setProperty(key, "");
				} else {
					p.setProperty(key, value);
				}

			}
		}

		return p;

	}

	/**
	 * 将请求参数转换为 隐藏的 input 元素的代码形式. 这样对于 Get 方式也能比较方便操作和进行提交上来.<br>
	 * 适用于一个页面需要用 post 提交到另一个页面进行操作, 经过页面之间的转跳以后, 特别对于需要刷新子页面或采用
	 * AJAX.
	 * 
	 * @param request
	 * @return 所有隐藏的 input 元素的 HTML 代码形式.
	 */
	public static String getHiddenInputHtmlCode(HttpServletRequest request) {
		Properties p = parseQueryString(request);
		String html = "";
		for (Iterator iterator = p.keySet().iterator(); iterator.hasNext();) {
			String rawKey = (String) iterator.next();
			String key = escapeHtml(rawKey);
			String value = escapeHtml(p.getProperty(rawKey));

			// The "_$" prefix is what getQueryStringByHiddenInput uses to pick these fields back
			// out. Keys and values are escaped because they sit inside single-quoted attributes.
			html += "<input type='hidden' name='_$" + key + "' id='_$" + key + "' value='" + value + "' />";
		}

		return html;
	}

	/**
	 * 将一个页面的参数组装成一个请求编码, 这是与 getHiddenInputHtmlCode() 相辅相成的.
	 * 
	 * @param request
	 * @return
	 */
	public static String getQueryStringByHiddenInput(HttpServletRequest request) {
		String qs = "";
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (!key.startsWith("_$"))
				continue;
			// Drops the two-character "_$" prefix. Values come back decoded by the container and
			// are not re-encoded here.
			String name = key.substring(2);
			String value = request.getParameter(key);
			qs += name + "=" + value + "&";
		}
		if (!StringUtil.isEmpty(qs)) {
			if (qs.endsWith("&")) {
				qs = qs.substring(0, qs.length() - 1);
			}
		}
		return qs;
	}

	/**
	 * 将传入的 Properties 对象转换为 '名称=值' 再用 '&' 联接的请求字串形式.
	 * 
	 * @param p
	 * @return
	 */
	public static String getQueryString(Properties p) {
		StringBuffer buf = new StringBuffer();
		for (Iterator iter = p.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = p.getProperty(key, "");
			buf.append(key).append("=").append(value).append("&");
		}
		// Removes the trailing "&"; an empty Properties gives "".
		if (buf.length() > 1) {
			buf.deleteCharAt(buf.length() - 1);
		}

		return buf.toString();
	}

	/**
	 * 取得当前请求的字串中的某个参数的值.
	 * 
	 * @param request
	 * @param parameter
	 * @return
	 */
	public String getParameterValue(HttpServletRequest request, String parameter) {
		if (parameter == null || parameter.trim().length() == 0) {
			return "";
		}

		try {
			// Reads and consumes the whole request body, so it cannot be read again later in this
			// request.
			ServletInputStream input = request.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			FileDeal.output(input, output, 65536);
			byte[] b = output.toByteArray();
			// The body is turned into a string with the platform charset, and the value is then
			// URL-decoded as GBK.
			String s = new String(b);
			// 只匹配完整的参数名, 即位于开头或紧跟在 '&' 之后的 "参数名="
			String key = parameter + "=";
			int index1;
			// Matches the name only at the start of the body or right after '&', so "ab=" is never
			// taken for "b=". For example, in "x=1&id=7&y=2" the name "id" is found at 3, and the
			// value starts at 3 + 3 + 1 = 7, giving "7".
			if (s.startsWith(key)) {
				index1 = key.length();
			} else {
				index1 = s.indexOf("&" + key);
				if (index1 < 0) {
					return "";
				}
				index1 += key.length() + 1;
			}
			int index2 = s.indexOf("&", index1);
			String value = "";
			if (index2 < 0) {
				value = s.substring(index1);
			} else {
				value = s.substring(index1, index2);
			}
			return URLDecoder.decode(value, "GBK");

		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		}
		return "";
	}

	/**
	 * 获得一个文字能在一行显示的效果语句, 可以是中文的 .
	 * 
	 * @param x
	 *            x 轴
	 * @param y
	 *            y 轴
	 * @param txt
	 * @return
	 */
	public static String writeOnOneLine(float x, float y, String txt) {
		StringBuffer buf = new StringBuffer();
		// txt is inserted as raw HTML; nowrap keeps it on one line.
		buf.append("<div style=\"position:absolute; left:" + x + "cm; top:" + y + "cm; " + "width:auto; " + "height:auto; " + "z-index:1\">\n")
				.append("<table cellpadding=\"0\" cellspacing=\"0\">\n").append("<tr><td nowrap>\n").append(txt).append("\n")
				.append("</td></tr></table>\n").append("</div>\n");

		return buf.toString();
	}

	/**
	 * 获得一个文字能在限定的宽度自动换行的效果语句, 可以是中文的 .
	 * 
	 * @param x
	 *            x 轴
	 * @param y
	 *            y 轴
	 * @param w
	 *            宽度 , 单位 cm
	 * @param txt
	 * @return
	 */
	public static String writeFixedWidth(float x, float y, float w, String txt) {
		StringBuffer buf = new StringBuffer();
		buf.append("<div style=\"position:absolute; left:" + x + "cm; top:" + y + "cm; " + "width:" + w + "cm; " + "height:auto; "
				+ "z-index:1\">\n").append("<table cellpadding=\"0\" cellspacing=\"0\">\n").append("<tr><td>\n").append(txt).append("\n")
				.append("</td></tr></table>\n").append("</div>\n");

		return buf.toString();
	}

	/**
	 * 取得网页根目录的位置 ,这不含 "/" 或 "\" .
	 * 
	 * @param sc
	 * @return
	 */
	public static File getWebRootDir(ServletContext sc) {
		// getRealPath returns null when the application is not unpacked on the file system.
		String dir = sc.getRealPath("/");
		return new File(dir);
	}

	/**
	 * 取得 WEB-INF 目录的位置 ,这不含 "/" 或 "\" .
	 * 
	 * @param sc
	 * @return
	 */
	public static File getWebInfDir(ServletContext sc) {
		File root = getWebRootDir(sc);
		return new File(root, "WEB-INF");
	}

	/**
	 * 取得 WEB-INF/classes 目录的位置 ,这不含 "/" 或 "\" .
	 * 
	 * @param sc
	 * @return
	 */
	public static File getClassesDir(ServletContext sc) {
		File root = getWebRootDir(sc);
		return new File(root, "WEB-INF/classes");
	}

	/**
	 * 取得网页根目录下指定的文件.
	 * 
	 * @param sc
	 * @param filename
	 * @return
	 */
	public static File getFileInWebRoot(ServletContext sc, String filename) {
		String dir = sc.getRealPath("/");
		return new File(dir, filename);
	}

	/**
	 * 取得 WEB-INF 目录下指定的文件(含文件夹).
	 * 
	 * @param sc
	 * @param filename
	 * @return
	 */
	public static File getFileInWebInf(ServletContext sc, String filename) {
		File root = getWebRootDir(sc);
		return new File(root, "WEB-INF/" + filename);
	}

	/**
	 * 取得 WEB-INF/clesses 目录下指定的文件(含文件夹).
	 * 
	 * @param sc
	 * @param filename
	 * @return
	 */
	public static File getFileInClasses(ServletContext sc, String filename) {
		File root = getWebRootDir(sc);
		return new File(root, "WEB-INF/classes/" + filename);
	}

	/**
	 * 根据指定的文件名，读取 classpath 下的文件并以字节数组的方式返回读入的数据. 注意，不要将指定的文件名加上 "/"
	 * 的前奏，因为这样的文件名一般都是在 classpath 的根目录下， 这样根本找不到文件 .
	 * 
	 * @param resource
	 * @return
	 * @throws IOException
	 */
	public static byte[] readFileInClasspath(String resource) throws IOException {
		// The name is resolved by the class loader, where a leading "/" is not stripped; a missing
		// resource gives null.
		InputStream in = new WebUtil().getClass().getClassLoader().getResourceAsStream(resource);
		// 输出到一个 ByteArrayOutputStream, 这样只需返回其包含的字节数组就可以读取资源文件的内容了
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileDeal.output(in, baos);

		byte[] b = baos.toByteArray();
		in.close();
		baos.close();

		return b;
	}

	/**
	 * 取得当前服务的基稚目录 <br>
	 * 例如 : 当前是从浏览器端向服务器发出的 GET http://127.0.0.1:8080/mp/a/b/c.jsp ,则返回
	 * "http://127.0.0.1:8080/mp/" ,包含后面的一个 "/" .
	 * 
	 * @param request
	 * @return
	 */
	public static String getBasePath(HttpServletRequest request) {
		// The port is always included, even the scheme's default.
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/";
	}

	/**
	 * 判断当前的请求的合法性, 即请求参数 "x" 是否与由其余参数和 seed 计算出的校验码一致.
	 * 
	 * @param request
	 * @param seed
	 *            加速度,调用方必须预先知道该值
	 * @return <tt>true</tt> if this is a good request;
	 */
	public static boolean isValidRequest(HttpServletRequest request, String seed) {
		String qscode = request.getParameter("x");
		String s = getQueryStringCode(request, seed);
		// A request without "x" gives null here and is never valid.
		return s.equals(qscode);

	}

	/**
	 * 根据除 "x" 以外的请求参数和 seed 计算校验码; 没有参数时返回空串.
	 * 
	 * @param request
	 * @param seed
	 *            加速度
	 * @return
	 */
	public static String getQueryStringCode(HttpServletRequest request, String seed) {
		StringBuffer buf = new StringBuffer();
		// Both sides must enumerate the parameters in the same order and see the same first value
		// of each, or the codes differ.
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			if (key.equals("x")) {
				continue;
			}

			String value = request.getParameter(key);
			buf.append(key).append("=").append(value).append("&");
		}
		// Removes the trailing "&" left by the last pair.
		if (buf.length() > 0) {
			buf.deleteCharAt(buf.length() - 1);
		}

		String qstr = buf.toString();

		// With no parameters other than "x", the code is "", so only a request that sends an empty
		// "x" passes isValidRequest.
		if (qstr == null || qstr.trim().length() == 0) {
			return "";
		} else {
			qstr += seed;
			// The check code is derived from the hash of "k1=v1&k2=v2" plus seed: the int hash is
			// treated as radians, converted to degrees, and its cosine is printed; only the digits
			// after the first "." are kept. For example, a cosine printed as "-0.5403023058681398"
			// yields "5403023058681398", so the sign is dropped.
			String c = String.valueOf(Math.cos(Math.toDegrees(qstr.hashCode())));

			return c.substring(c.indexOf(".") + 1);
		}

	}

	/**
	 * 将 request 所包含的参数全部(存在于请求期间内)倒入到 attribute 中. 这样能简化 JSP 页面内对请求参数的获取.
	 * 
	 * @param request
	 */
	public static void saveParameterToAttribute(HttpServletRequest request) {
		if (request == null)
			return;

		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = request.getParameter(name);

			// Only the first value of a multi-valued parameter is stored, and it overwrites any
			// attribute with the same name.
			request.setAttribute(name, value);
		}
	}

	/**
	 * 从请求的Header头中取得 Referer 的值,然后以 BASE64 编码保存到一个 hidden 的 input 中.
	 * 
	 * <pre>
	 * // 例如取出刚前访问的 Referer ,这在一些使用 frame 或者 include.jsp 的文件也同样有效
	 * String s = WebUtil.getReferInputHtml(request);
	 * // 如果在 JSP 页面中, 使用 -- &lt;%=s%&gt;  即可实现相应的内容
	 * &lt;html&gt;&lt;body&gt;
	 * 	&lt;form name='f1'&gt; &lt;%=s%&gt; ......
	 * 	&lt;/form&gt;
	 * &lt;/html&gt;&lt;/body&gt;
	 * </pre>
	 * 
	 * @param request
	 * @return
	 */
	public static String getReferInputHtml(HttpServletRequest request) {
		String refer = request.getHeader("Referer");

		return "<input type='hidden' name='_Referer' id='_Referer' value='" + StringUtil.encodeBase64(refer) + "' />\n";
	}

	/**
	 * 取出被 getReferInputHtml() 的作为请求的 Referer .
	 * 
	 * @param request
	 */
	public static String getReferer(HttpServletRequest request) {
		String ref = request.getParameter("_Referer");
		return StringUtil.decodeBase64(ref);
	}

	/**
	 * 从请求的Header头中取得真实的 IP , 即经过代理服务器的IP. <br>
	 * 例如 : 一种情况 (已设置代理服务器) 一些框框可能会显示在请求头信息中包含 "X-Real-IP" 属性 ,
	 * 则这样的值就可以认为是真实的IP.
	 * 
	 * @param request
	 * @return 不可能为空 .
	 */
	public static String getIp(HttpServletRequest request) {

		// Order of preference: X-Real-IP, then the whole X-Forwarded-For header (possibly a
		// comma-separated list), then the socket address.
		String realip = request.getHeader("X-Real-IP");
		// 去尝试取代理的IP，因为这处的 X-Real-IP 只在该机开启代理服务器的情况时可用

		if (StringUtil.isEmpty(realip)) {
			// 这里的 X-Forwarded-For 返回的是一组值,通过","号隔开
			// 在 Tomcat 中没有使用 proxy,这时的值正常只是为空的,以至后面的
			// request.getRemoteAddr() 才有效.
			realip = request.getHeader("X-Forwarded-For");
			if (StringUtil.isEmpty(realip)) {
				return request.getRemoteAddr();
			} else {
				return realip;
			}
		}
		return realip;

	}

	/**
	 * 转义 HTML 属性值中的特殊字符.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// "&" must be replaced first, otherwise the "&" of the entities added later would be
		// escaped again ("<" would become "&amp;lt;").
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

}
