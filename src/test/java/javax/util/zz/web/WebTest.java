package javax.util.zz.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.servlet.DispatcherType;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.util.zz.FileDeal;
import javax.util.zz.code.DESUtil;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebTest {
	private static Server server;
	/**
	 * Scheme, loopback host and port with no trailing slash; paths are appended to it.
	 */
	private static String base;
	/**
	 * Canonical, so it matches the canonical paths that /p/paths prints.
	 */
	private static File root;

	/** Calls the WebUtil helper that its path names and writes what it gives. */
	public static class Probe extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// The part after /p, such as "/echo" or "/page/a b/中.html".
			String op = req.getPathInfo();
			ServletContext sc = getServletContext();
			// The branches that write raw bytes come before getWriter is called, because a servlet
			// response cannot give out its writer once its output stream is in use.
			if (op.startsWith("/page/")) {
				// Encoded in GBK, so the snatch and include test can check that the page is
				// decoded in the charset it asks for.
				resp.getOutputStream().write(("页:" + op).getBytes("GBK"));
				return;
			}
			if (op.equals("/stream")) {
				resp.getOutputStream().write("stream bytes".getBytes());
				return;
			}
			// Only multipart bodies are echoed raw, so the multipart test can look for the part
			// headers; form-encoded posts to /echo fall through to the switch.
			if (op.equals("/echo") && req.getContentType().startsWith("multipart/")) {
				FileDeal.output(req.getInputStream(), resp.getOutputStream());
				return;
			}
			if (op.equals("/download")) {
				WebUtil.download(resp, new File(root, "data.bin"));
				return;
			}
			PrintWriter out = resp.getWriter();
			switch (op) {
			case "/writer": out.print("q=" + req.getParameter("q")); break;
			// A TreeMap sorts the parameter names, which gives a fixed text such as "[a, q]1中文".
			case "/echo": out.print(new TreeMap(req.getParameterMap()).keySet() + req.getParameter("a") + req.getParameter("q")); break;
			case "/code": out.print(WebUtil.getImageCodeValue(req)); break;
			case "/qs": out.print(new TreeMap(WebUtil.parseQueryString(req)) + WebUtil.getHiddenInputHtmlCode(req)); break;
			case "/hidden": out.print(WebUtil.getQueryStringByHiddenInput(req)); break;
			case "/headers": out.print(WebUtil.getRequestHeader(req)); break;
			case "/param": out.print(new WebUtil().getParameterValue(req, "name")); break;
			// Prints the attribute "a" to show that saveParameterToAttribute copied the request
			// parameter into it.
			case "/attr": WebUtil.saveParameterToAttribute(req); out.print(req.getAttribute("a")); break;
			case "/base": out.print(WebUtil.getBasePath(req)); break;
			case "/ip": out.print(WebUtil.getIp(req)); break;
			case "/refer": out.print(WebUtil.getReferInputHtml(req)); break;
			case "/referer": out.print(WebUtil.getReferer(req)); break;
			case "/qscode": out.print(WebUtil.getQueryStringCode(req, "seed")); break;
			case "/valid": out.print(WebUtil.isValidRequest(req, "seed")); break;
			case "/cookie-set":
				WebUtil.createCookie(resp, "a", "1", 3600);
				WebUtil.createTemporaryCookie(resp, "t", "2");
				WebUtil.createCookie(resp, "d", "3", "127.0.0.1", 60);
				break;
			case "/cookie-get":
				// A missing cookie gives null, which prints as "null" after the value of t.
				out.print(WebUtil.findCookie(req, "t").getValue() + WebUtil.findCookie(req, "none"));
				// Sends back the cookie that removeCookie builds; the test expects its header to
				// carry Max-Age=0.
				resp.addCookie(WebUtil.removeCookie(req, "a"));
				break;
			case "/paths":
				out.println(WebUtil.getWebRootDir(sc).getCanonicalPath());
				out.println(WebUtil.getWebInfDir(sc).getCanonicalPath());
				out.println(WebUtil.getClassesDir(sc).getCanonicalPath());
				out.println(WebUtil.getFileInWebRoot(sc, "a.txt").getCanonicalPath());
				out.println(WebUtil.getFileInWebInf(sc, "web.xml").getCanonicalPath());
				out.print(WebUtil.getFileInClasses(sc, "x.properties").getCanonicalPath());
				break;
			// Unknown paths give 404, which the HttpPost tests use to check their error texts.
			default: resp.sendError(404);
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// getCanonicalFile resolves any symbolic links in the temporary path, so printed and
		// expected paths agree.
		root = Files.createTempDirectory("webroot").toFile().getCanonicalFile();
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Only the loopback address is listened on, and no port is set, so one is picked at start.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		// The session-based image code mapping needs SESSIONS.
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setResourceBase(root.getPath());
		// Bound to REQUEST dispatch only, so the filter runs once for each incoming request.
		FilterHolder filter = ctx.addFilter(EncodingFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		filter.setInitParameter("charset", "UTF-8");
		filter.setInitParameter("gzip", "true");
		// isUsingCookie makes this mapping put its code in a cookie, while the other mapping keeps
		// it in the session.
		ctx.addServlet(ImageCodeServlet.class, "/code-cookie").setInitParameter("isUsingCookie", "true");
		ctx.addServlet(ImageCodeServlet.class, "/code-session");
		ctx.addServlet(Probe.class, "/p/*");
		server.setHandler(ctx);
		server.start();
		// Read after start, because only then is the port bound.
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// The folder is removed only after the server has stopped serving it.
		FileDeal.recursiveRemoveDir(root.getPath());
	}

	/**
	 * Each call gives a new client with its own cookie state, so get and post never send cookies
	 * left from earlier requests.
	 */
	private static HttpClient client() {
		HttpClient c = new HttpClient();
		c.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		return c;
	}

	/** Runs the method, the headers given as name, value, ..., and keeps the body. */
	private static HttpMethod run(HttpClient c, HttpMethod m, String... headers) throws IOException {
		// Headers come as name and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < headers.length; i += 2)
			m.setRequestHeader(headers[i], headers[i + 1]);
		c.executeMethod(m);
		// Reads the whole body now, so it can be asked for again, as bytes or as text, after run
		// returns.
		m.getResponseBody();
		return m;
	}

	private static String get(String path, String... headers) throws IOException {
		return run(client(), new GetMethod(base + path), headers).getResponseBodyAsString();
	}

	private static String post(String path, String body) throws IOException {
		PostMethod m = new PostMethod(base + path);
		// The body goes out as given in ISO-8859-1, so its percent escapes reach the server
		// untouched and the filter decides their charset.
		m.setRequestEntity(new StringRequestEntity(body, "application/x-www-form-urlencoded", "ISO-8859-1"));
		return run(client(), m).getResponseBodyAsString();
	}

	@Test
	public void encodingFilterDecodesInItsCharsetAndGzipsWhenAccepted() throws Exception {
		PostMethod m = new PostMethod(base + "/p/writer");
		// %E4%B8%AD is 中 in UTF-8, so the filter must decode in its UTF-8 charset for the body to
		// read "q=中".
		m.setRequestEntity(new StringRequestEntity("q=%E4%B8%AD", "application/x-www-form-urlencoded", "ISO-8859-1"));
		run(client(), m, "Accept-Encoding", "gzip, deflate");
		assertEquals("gzip", m.getResponseHeader("Content-Encoding").getValue());
		// The filter sets the response type and charset.
		assertEquals("text/html;charset=utf-8", m.getResponseHeader("Content-Type").getValue().toLowerCase());
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(m.getResponseBody()));
		assertEquals("q=中", new String(FileDeal.getInputStreamData(in), "UTF-8"));

		// The encoding the client names is echoed, here x-gzip, and compression covers
		// output-stream writes as well as the writer.
		m = (PostMethod) run(client(), new PostMethod(base + "/p/stream"), "Accept-Encoding", "x-gzip");
		assertEquals("x-gzip", m.getResponseHeader("Content-Encoding").getValue());
		in = new GZIPInputStream(new ByteArrayInputStream(m.getResponseBody()));
		assertEquals("stream bytes", new String(FileDeal.getInputStreamData(in)));

		// Without Accept-Encoding the body arrives uncompressed.
		assertEquals("q=中", post("/p/writer", "q=%E4%B8%AD"));
	}

	@Test
	public void imageCodeServletIssuesACodeThatWebUtilReadsBack() throws Exception {
		HttpClient c = client();
		HttpMethod m = run(c, new GetMethod(base + "/code-cookie"));
		assertEquals("image/jpeg", m.getResponseHeader("Content-Type").getValue());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(m.getResponseBody())));
		// The servlet's only cookie holds the code, DES-encrypted with ImageCodeServlet.KEY_DES
		// and written as a '|'-joined byte list.
		String cookie = c.getState().getCookies()[0].getValue();
		String code = new String(DESUtil.doDecrypt(ImageCodeServlet.KEY_DES, DESUtil.convertStringToByteArray(cookie)));
		// The decrypted code is four digits.
		assertTrue(code, code.matches("\\d{4}"));
		assertEquals(code, run(c, new GetMethod(base + "/p/code")).getResponseBodyAsString());
		// A fresh client sends no cookie, and getImageCodeValue then gives "!@#$".
		assertEquals("!@#$", get("/p/code"));
		// A cookie value that the servlet did not issue gives the same "!@#$".
		assertEquals("!@#$", get("/p/code", "Cookie", "ImageValueInCookie=1|2|3|4|5|6|7|8"));

		c = client();
		run(c, new GetMethod(base + "/code-session"));
		// The code is found through the session that the first request opened, because the same
		// client sends back its session cookie.
		code = run(c, new GetMethod(base + "/p/code")).getResponseBodyAsString();
		assertTrue(code, code.matches("\\d{4}"));
		assertEquals("JSESSIONID", c.getState().getCookies()[0].getName());
		// In session mode the servlet sets no cookie of its own.
		assertEquals(1, c.getState().getCookies().length);
		assertEquals("!@#$", get("/p/code"));
	}

	@Test
	public void httpPostSendsFieldsAndFilesAndReportsOtherStatuses() throws Exception {
		Properties p = new Properties();
		p.setProperty("a", "1");
		p.setProperty("q", "中文");
		// The properties go out form-encoded in UTF-8, and /p/echo answers with the sorted names
		// followed by the values of a and q.
		assertEquals("[a, q]1中文", HttpPost.post(base + "/p/echo", p, "UTF-8"));
		assertArrayEquals("[a, q]1中文".getBytes("UTF-8"), HttpPost.postReturnByte(base + "/p/echo", p, "UTF-8"));

		File f = new File(root, "up.txt");
		FileDeal.writeFile(f, "file body".getBytes(), 64);
		Map data = new HashMap();
		data.put("field", "value");
		data.put("upload", f);
		// String values become form fields and File values become file parts; the multipart body
		// comes back raw.
		String body = HttpPost.postMultiPart(base + "/p/echo", data, "UTF-8");
		assertTrue(body, body.contains("name=\"field\"") && body.contains("value"));
		assertTrue(body, body.contains("name=\"upload\"; filename=\"up.txt\"") && body.contains("file body"));

		// Each method reports a failed status in its own way: post gives "code : reason",
		// postMultiPart gives "codereason" and postReturnByte gives null.
		assertEquals("404 : Not Found", HttpPost.post(base + "/p/missing", p, "UTF-8"));
		assertEquals("404Not Found", HttpPost.postMultiPart(base + "/p/missing", data, "UTF-8"));
		assertNull(HttpPost.postReturnByte(base + "/p/missing", p, "UTF-8"));
		// A URL that cannot be parsed gives the text "invalid url" instead of an exception.
		assertEquals("invalid url", HttpPost.post(" ", p, "UTF-8"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Part.sendParts writes the part as it would go on the wire, so the quoted filename and
		// the CRLF that ends the header can be checked.
		Part.sendParts(out, new Part[] { new HttpPost.CustomFilePart("upload", f) });
		assertTrue(out.toString(), out.toString().contains("Content-Disposition: form-data; name=\"upload\"; filename=\"up.txt\"\r\n"));
	}

	@Test(timeout = 30000)
	public void httpPostGivesItsConnectionBackWhenTheBodyBreaks() throws Exception {
		// Listens on loopback with port 0 and backlog 50. Each connection gets a 200 status with
		// chunked encoding and an invalid chunk size, then is closed.
		final ServerSocket bad = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = bad.accept();
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nzz\r\n".getBytes());
						s.close();
					}
				} catch (IOException e) {
				}
			}
		}.start();
		String url = "http://127.0.0.1:" + bad.getLocalPort() + "/";
		Properties p = new Properties();
		p.setProperty("a", "1");
		// Seven calls cycle through post, postReturnByte and postMultiPart, so each method runs
		// more than once against the same host.
		for (int i = 0; i < 7; i++) {
			try {
				if (i % 3 == 0)
					HttpPost.post(url, p, "UTF-8");
				else if (i % 3 == 1)
					HttpPost.postReturnByte(url, p, "UTF-8");
				else
					HttpPost.postMultiPart(url, new HashMap(p), "UTF-8");
				// Reached only if the call did not throw; the AssertionError it raises is not an
				// IOException, so it fails the test.
				assertTrue(false);
			} catch (IOException e) {
				// Each call must end with the chunk parse error from the body, and the 30-second
				// timeout fails the test if a call blocks instead.
				assertTrue(e.getMessage(), e.getMessage().startsWith("Bad chunk size"));
			}
		}
		// Closing the socket makes accept throw, which ends the server thread's loop.
		bad.close();
	}

	@Test
	public void snatchAndIncludeFetchAPageInTheCharsetAsked() throws Exception {
		// parseUrl percent-encodes spaces as %20 and other characters as UTF-8 escapes in the
		// path. It keeps the host, the port, the query separators and any escapes already present.
		assertEquals("http://h:80/a%20b/%E4%B8%AD.html", WebUtil.parseUrl("http://h:80/a b/中.html"));
		assertEquals("http://h/a%20b/?x=1&y=%20", WebUtil.parseUrl("http://h/a b/?x=1&y=%20"));
		assertEquals("http://h/", WebUtil.parseUrl("http://h/"));
		String url = base + "/p/page/a b/中.html";
		// include decodes the fetched page in the charset given, which matches the GBK the Probe
		// wrote.
		assertEquals("页:/page/a b/中.html", WebUtil.include(url, "GBK"));
		// snatch returns the raw bytes, with no decoding.
		assertArrayEquals("页:/page/a b/中.html".getBytes("GBK"), WebUtil.snatch(url).toByteArray());
	}

	@Test
	public void requestHelpers() throws Exception {
		// a=1 gives 1, while b= and c without '=' both give empty values.
		String hidden = get("/p/qs?a=1&b=&c");
		assertTrue(hidden, hidden.startsWith("{a=1, b=, c=}"));
		// Each hidden input's name gets the '_$' prefix.
		assertTrue(hidden, hidden.contains("<input type='hidden' name='_$a' id='_$a' value='1' />"));
		// Only '_$' fields are kept, with the prefix removed, so z=2 is dropped.
		assertEquals("a=1", post("/p/hidden", "_$a=1&z=2"));
		Properties p = new Properties();
		p.setProperty("k", "v");
		assertEquals("k=v", WebUtil.getQueryString(p));
		// Headers are listed as name=value lines.
		assertTrue(get("/p/headers", "X-Test", "yes").contains("X-Test=yes\n"));
		// The field xname must not be taken for name; the escapes are expected to decode to 中文.
		assertEquals("中文", post("/p/param", "xname=no&name=%D6%D0%CE%C4&b=2"));
		assertEquals("1", get("/p/attr?a=1"));
		// The base path ends with a slash because the context is mounted at the root.
		assertEquals(base + "/", get("/p/base"));
		// X-Real-IP wins over X-Forwarded-For.
		assertEquals("10.0.0.1", get("/p/ip", "X-Real-IP", "10.0.0.1", "X-Forwarded-For", "10.0.0.2"));
		// X-Forwarded-For is used when it is the only header.
		assertEquals("10.0.0.2", get("/p/ip", "X-Forwarded-For", "10.0.0.2"));
		// With neither header, the socket address of the loopback client is used.
		assertEquals("127.0.0.1", get("/p/ip"));

		// The referer is carried in the value of a hidden input.
		Matcher m = Pattern.compile("value='([^']*)'").matcher(get("/p/refer", "Referer", "http://h/from?x=1"));
		assertTrue(m.find());
		// '+' and '=' are escaped so that form decoding leaves the value unchanged, and getReferer
		// must then give back the original referer.
		assertEquals("http://h/from?x=1", post("/p/referer", "_Referer=" + m.group(1).replace("+", "%2B").replace("=", "%3D")));

		// The code is computed from the query string and the seed; /valid also sees x, so the
		// check must pass with x present and fail when b changes.
		String code = get("/p/qscode?a=1&b=2");
		assertEquals("true", get("/p/valid?a=1&b=2&x=" + code));
		assertEquals("false", get("/p/valid?a=1&b=3&x=" + code));
		// With no query string the code is empty.
		assertEquals("", get("/p/qscode"));
	}

	@Test
	public void cookiesDownloadAndEncodeUrl() throws Exception {
		HttpClient c = client();
		Header[] set = run(c, new GetMethod(base + "/p/cookie-set")).getResponseHeaders("Set-Cookie");
		// One header per cookie, in the order they were created.
		assertEquals(3, set.length);
		assertTrue(set[0].getValue(), set[0].getValue().startsWith("a=1;") && set[0].getValue().contains("Max-Age=3600"));
		// The temporary cookie carries no Max-Age or any other attribute.
		assertEquals("t=2", set[1].getValue());
		assertTrue(set[2].getValue(), set[2].getValue().contains("Domain=127.0.0.1") && set[2].getValue().contains("Path=/"));
		// The Cookie header is set by hand, so the server sees a and t.
		HttpMethod m = run(c, new GetMethod(base + "/p/cookie-get"), "Cookie", "a=1; t=2");
		assertEquals("2null", m.getResponseBodyAsString());
		assertTrue(m.getResponseHeader("Set-Cookie").getValue().contains("Max-Age=0"));

		FileDeal.writeFile(new File(root, "data.bin"), new byte[] { 0, 1, 2, -1 }, 64);
		m = run(client(), new GetMethod(base + "/p/download"));
		// The file name goes in a quoted attachment disposition, and the body is the file's bytes,
		// byte -1 included.
		assertEquals("attachment; filename=\"data.bin\"", m.getResponseHeader("Content-Disposition").getValue());
		assertArrayEquals(new byte[] { 0, 1, 2, -1 }, m.getResponseBody());
		// encodeURL gives form encoding: a space becomes '+', '/' is escaped and non-ASCII
		// characters become UTF-8 escapes.
		assertEquals("a+b%2F%E4%B8%AD", WebUtil.encodeURL("a b/中"));
	}

	@Test
	public void webAppPathsLieUnderTheResourceBase() throws Exception {
		String r = root.getPath();
		// WEB-INF and WEB-INF/classes are resolved under the resource base, and each file name
		// under its folder, whether or not the file exists.
		assertEquals(r + "\n" + r + "/WEB-INF\n" + r + "/WEB-INF/classes\n" + r + "/a.txt\n" + r + "/WEB-INF/web.xml\n" + r
				+ "/WEB-INF/classes/x.properties", get("/p/paths").replace("\r", ""));
		// readFileInClasspath must give the same bytes as reading the resource from the classpath
		// root.
		assertArrayEquals(FileDeal.getInputStreamData(WebTest.class.getResourceAsStream("/db.properties")),
				WebUtil.readFileInClasspath("db.properties"));
	}

	@Test
	public void htmlWritersAndDateMenu() {
		// Positions are written in centimetres as floats, so 1 and 2 print as 1.0cm and 2.0cm.
		assertTrue(WebUtil.writeOnOneLine(1, 2, "文字").startsWith("<div style=\"position:absolute; left:1.0cm; top:2.0cm; width:auto;"));
		assertTrue(WebUtil.writeOnOneLine(1, 2, "文字").contains("<tr><td nowrap>\n文字\n</td>"));
		assertTrue(WebUtil.writeFixedWidth(1, 2, 3, "t").contains("width:3.0cm; height:auto; z-index:1\">\n<table"));
		DateMenu menu = new DateMenu();
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so 2 is March, and the month list marks 3.
		c.set(Calendar.MONTH, 2);
		c.set(Calendar.DAY_OF_MONTH, 15);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 25);
		c.set(Calendar.SECOND, 30);
		menu.set(c.getTime());
		int year = c.get(Calendar.YEAR);
		// Lists one year before and one year after the set year, with the extra text appended to
		// the select tag.
		String y = menu.makeYearSelecter("y", 1, 1, "class=s");
		assertTrue(y, y.startsWith("<select name=y class=s>\n<option value=" + (year - 1) + ">"));
		assertTrue(y, y.contains("<option value=" + year + " selected>") && y.endsWith((year + 1) + "</option>\n</select>\n"));
		assertTrue(menu.makeMonthSelecter("m").contains("<option value=3 selected>3</option>"));
		assertTrue(menu.makeDaySelecter("d").contains("<option value=15 selected>"));
		assertTrue(menu.makeHourSelecter("h").contains("<option value=10 selected>"));
		String mi = menu.makeMinuteSelecter("mi", 5);
		// With a step of 5, minute 25 is listed and 26 is not.
		assertTrue(mi.contains("<option value=25 selected>") && !mi.contains("value=26"));
		// Step 15 marks exactly one option, value 30, which is followed by 45.
		assertEquals(1, menu.makeSecondSelecter("s", 15).split("selected").length - 1);
		assertTrue(menu.makeSecondSelecter("s", 15).contains("<option value=30 selected>30</option>\n<option value=45>"));
		// 25 is not a multiple of 7, so no option is marked.
		assertEquals(1, menu.makeMinuteSelecter("mi", 7).split("selected").length);
	}
}
