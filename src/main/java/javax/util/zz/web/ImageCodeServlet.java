/*
 * Serves a four-digit code drawn on a 60 by 20 JPEG and stores the code where a later check can
 * read it. With the isUsingCookie init parameter set to true, the code goes into a cookie after
 * DES encryption and hex-style conversion by DESUtil. Otherwise it goes into the session as plain
 * text. The DES key is made once when the class loads and is shared by every instance, as is the
 * cookie switch set in init.
 */
package javax.util.zz.web;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.util.zz.code.DESUtil;

import org.apache.log4j.Logger;

/**
 * 生成图片验证码。验证码加密后存入Cookie "ImageValueInCookie"(init-param isUsingCookie=true)，
 * 否则存入Session属性 "ImageValueInSession"，由 WebUtil.getImageCodeValue 读回
 */
public class ImageCodeServlet extends HttpServlet {
	private static Logger logger = Logger.getLogger(ImageCodeServlet.class);

	/**
	 * Static, so the last instance to run init sets the switch for all of them.
	 */
	public static boolean isUsingCookie = false;
	public static Key KEY_DES = null;

	static {
		try {
			KEY_DES = DESUtil.getKey();
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage(), e);
		}
	}

	private Random random = new Random();

	public void init() throws ServletException {
		// Boolean.valueOf gives false for a missing parameter and for anything but "true",
		// whatever its case.
		isUsingCookie = Boolean.valueOf(getInitParameter("isUsingCookie")).booleanValue();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// nextInt(9000) yields 0 to 8999, so the code runs from 1000 to 9999 and always has four
		// digits.
		String code = String.valueOf(1000 + random.nextInt(9000));
		if (isUsingCookie) {
			byte[] raw = DESUtil.doEncrypt(KEY_DES, code.getBytes());
			response.addCookie(new Cookie("ImageValueInCookie", DESUtil.convertByteArrayToString(raw)));
		} else {
			request.getSession().setAttribute("ImageValueInSession", code);
		}

		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 20);
		g.setColor(Color.BLACK);
		g.setFont(new Font("Monospaced", Font.BOLD, 16));
		g.drawString(code, 8, 16);
		g.dispose();

		response.setContentType("image/jpeg");
		// no-cache stops a browser from showing an old image whose code no longer matches the one
		// just stored.
		response.setHeader("Cache-Control", "no-cache");
		OutputStream out = response.getOutputStream();
		ImageIO.write(image, "jpeg", out);
		out.flush();
	}
}
