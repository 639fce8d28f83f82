/*
 * Servlet filter that sets one charset on every request and response and, when configured,
 * gzip-compresses responses. init reads the charset and gzip init parameters into static fields
 * shared by all instances, and copies the charset to Database.CHARSET. doFilter applies the
 * charset and, when compression is on, routes through doGZip. doGZip checks the client's
 * Accept-Encoding before wrapping the response.
 */
package javax.util.zz.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.util.zz.Database;
import javax.util.zz.StringUtil;
import javax.util.zz.web.gzip.GZIPEncodableResponse;

import org.apache.log4j.Logger;

public class EncodingFilter implements Filter
{
	/**
	 * Static, so the filter instance initialised last decides the charset for all of them.
	 */
	public static String charset = "GB2312";
	public static String userGZip = "false";
	private static Logger logger = Logger.getLogger(EncodingFilter.class);
	
	public void init(FilterConfig filterConfig) throws ServletException
	{
		String s = filterConfig.getInitParameter("charset");
		String gzip = filterConfig.getInitParameter("gzip");

		if(!StringUtil.isEmpty(s))
			charset = s;
		Database.CHARSET = charset;

		// Trimming and lowercasing let values such as " TRUE " enable compression; any other value
		// leaves it off.
		if(StringUtil.isEmpty(gzip))
			gzip = "false";
		else
			gzip = gzip.trim().toLowerCase();
		
		userGZip = gzip;
		
		if(userGZip.equals("true"))
			logger.info("==== 启用压缩传输模式 ====");
	}

	public void destroy()
	{
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;

		// This must run before request parameters are read downstream, or they decode with the
		// container default.
		request.setCharacterEncoding(charset);
		// Every response passing through this filter gets a text/html content type with the
		// configured charset.
		response.setContentType("text/html;charset=" + charset);

		if(!userGZip.equals("true"))
			chain.doFilter(request, response);
		else
			doGZip(request, response, chain);
	}

	// GZIP压缩格式输出，自动判断支持与否
	public void doGZip(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException
	{
		HttpServletResponse httpResponse = (HttpServletResponse) servletResponse;

		// 客户端提交HTTP请求时Accept-Encoding里包含支持的压缩编码
		String transferEncoding = getGZIPEncoding((HttpServletRequest) servletRequest);

		if(transferEncoding == null)
		{
			filterChain.doFilter(servletRequest, servletResponse);
			// Without compression, the buffered output is flushed here once the chain returns.
			servletResponse.flushBuffer();
		}
		else
		{
			// The header is set on the real response before wrapping, so the client knows to
			// decompress the body.
			httpResponse.setHeader("Content-Encoding", transferEncoding);

			GZIPEncodableResponse wrappedResponse = new GZIPEncodableResponse(httpResponse);

			filterChain.doFilter(servletRequest, wrappedResponse);

			// Pushes out the compressed data the wrapper still holds after the chain finishes.
			wrappedResponse.flush();
		}
	}

	// 根据提交HTTP请求时Accept-Encoding判断客户端是否支持常用的gzip和x-gzip,是的话返回支持的压缩类型
	private static String getGZIPEncoding(HttpServletRequest request)
	{
		String acceptEncoding = request.getHeader("Accept-Encoding");

		if(acceptEncoding == null)
			return null;

		acceptEncoding = acceptEncoding.toLowerCase();
		// x-gzip is tested first because "gzip" is a substring of it; in the reverse order, a
		// client that sent only x-gzip would get "gzip".
		if(acceptEncoding.indexOf("x-gzip") >= 0)
		{
			return "x-gzip";
		}
		else if(acceptEncoding.indexOf("gzip") >= 0)
		{
			return "gzip";
		}
		else
			return null;
	}
}
