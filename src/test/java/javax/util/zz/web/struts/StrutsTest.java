/*
 * Runs a Struts 1 action servlet inside an embedded Jetty server on the loopback address and
 * checks, over real HTTP, how StrutsUtil and the exception handling store error messages. Requests
 * ending in .do go to the ActionServlet, which loads its mappings from
 * src/test/webapp/WEB-INF/struts-config.xml. Those requests end at the Show servlet, which prints
 * the errors it finds in the request and the session. Each test compares that printed text. The
 * last test calls the StrutsUtil message builders directly, with no server involved.
 */
package javax.util.zz.web.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.util.zz.web.struts.exception.BaseException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StrutsTest {
	private static Server server;
	private static String base;

	/** Throws a BaseException with arguments on /base, else a plain exception. */
	public static class Thrower extends Action {
		public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
				HttpServletResponse resp) throws Exception {
			// The mapping path has no ".do" suffix, so a request for /base.do matches "/base"
			// here.
			if (mapping.getPath().equals("/base"))
				throw new BaseException("err.base", new Object[] { "a1" });
			throw new IllegalStateException("boom");
		}
	}

	/** Catches a BaseException holding nested ones and hands it to StrutsUtil. */
	public static class Processor extends Action {
		public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
				HttpServletResponse resp) {
			BaseException ex = new BaseException("err.outer", new Object[] { "o" });
			// The nested exceptions are added after the outer one, and the tests expect the
			// messages to come out in that order: outer first.
			ex.getExceptions().add(new BaseException("err.inner1"));
			ex.getExceptions().add(new BaseException("err.inner2", new Object[] { "x", "y" }));
			try {
				throw ex;
			} catch (BaseException e) {
				// The tests expect the mapping's input page when one is set (via=input) and this
				// fallback otherwise (via=failure).
				return StrutsUtil.processException(req, mapping, "/show?via=failure", e);
			}
		}
	}

	/** The page forwarded to: writes the errors as a page would read them. */
	public static class Show extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// Prints the via parameter, then the request's errors and the session's errors, each
			// after its own label. For example, "input request null:err.base(a1) session" means
			// one message is in the request and none is in the session.
			resp.getWriter().print(req.getParameter("via") + " request" + describe((ActionMessages) req.getAttribute(Globals.ERROR_KEY))
					+ " session" + describe((ActionMessages) req.getSession().getAttribute(Globals.ERROR_KEY)));
		}
	}

	/**
	 * Writes " property:key" for each message, followed by "(first value)" when it has values. A
	 * null container gives "". Only v[0] is printed, so err.inner2 with values x and y appears as
	 * "err.inner2(x)".
	 */
	static String describe(ActionMessages msgs) {
		StringBuffer buf = new StringBuffer();
		if (msgs == null)
			return "";
		for (Iterator props = msgs.properties(); props.hasNext();) {
			String prop = (String) props.next();
			for (Iterator it = msgs.get(prop); it.hasNext();) {
				ActionMessage m = (ActionMessage) it.next();
				Object[] v = m.getValues();
				buf.append(" ").append(prop).append(":").append(m.getKey()).append(v == null || v.length == 0 ? "" : "(" + v[0] + ")");
			}
		}
		return buf.toString();
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		// SESSIONS turns on session support, so the session lookup in Show works.
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setResourceBase("src/test/webapp");
		ServletHolder struts = ctx.addServlet(ActionServlet.class, "*.do");
		struts.setInitParameter("config", "/WEB-INF/struts-config.xml");
		// A positive init order loads the ActionServlet, and with it the Struts config, during
		// server.start().
		struts.setInitOrder(1);
		ctx.addServlet(Show.class, "/show");
		server.setHandler(ctx);
		server.start();
		assertTrue(struts.isAvailable());
		// Uses the port the connector actually bound, because none was set.
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String get(String path) throws IOException {
		GetMethod m = new GetMethod(base + path);
		// A fresh HttpClient for each call sends no cookies from earlier calls. Every request
		// therefore starts a new session, and session errors from one request can't show up in the
		// next. The status code is ignored; only the body is compared.
		new HttpClient().executeMethod(m);
		return m.getResponseBodyAsString();
	}

	@Test
	public void specialExceptionHandlerStoresTheErrorAndForwards() throws Exception {
		assertEquals("input request null:err.base(a1) session", get("/base.do"));
		// The plain exception's message lands in the session under property err.plain, with "boom"
		// as its value.
		assertEquals("exception request session err.plain:err.plain(boom)", get("/plain.do"));
	}

	@Test
	public void processExceptionStoresEveryMessageOuterFirst() throws Exception {
		String msgs = " org.apache.struts.action.GLOBAL_MESSAGE:err.outer(o) org.apache.struts.action.GLOBAL_MESSAGE:err.inner1"
				+ " org.apache.struts.action.GLOBAL_MESSAGE:err.inner2(x) session";
		assertEquals("input request" + msgs, get("/process.do"));
		assertEquals("failure request" + msgs, get("/processNoInput.do"));
	}

	@Test
	public void actionMessagesWithAndWithoutAThrowable() {
		Exception t = new Exception("why");
		ActionMessage m = StrutsUtil.getActionMessage("k", t);
		assertEquals("why", m.getValues()[0]);
		// The second value is the string form of the throwable's first stack frame, i.e. this test
		// method.
		assertTrue(((String) m.getValues()[1]).startsWith(getClass().getName() + ".actionMessagesWithAndWithoutAThrowable("));
		assertEquals(null, StrutsUtil.getActionMessage("k", null).getValues());
		ActionMessages msgs = StrutsUtil.getActionMessages("k");
		StrutsUtil.addActionMessage(msgs, "k2");
		StrutsUtil.addActionMessage(msgs, "k3", t);
		assertEquals(" k:k k2:k2 k3:k3(why)", describe(msgs));
		assertEquals(" k:k(why)", describe(StrutsUtil.getActionMessages("k", t)));
	}
}
