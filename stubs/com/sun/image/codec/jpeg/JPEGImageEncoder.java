/*
 * Stand-in for Sun's removed JPEG codec (com.sun.image.codec.jpeg, gone from the JDK after
 * Java 6 and served by no registry): only what ImageUtil calls.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes a picture to its stream as JPEG bytes, through javax.imageio.
 */
public class JPEGImageEncoder {
	private OutputStream out;

	JPEGImageEncoder(OutputStream out) {
		this.out = out;
	}

	public void encode(BufferedImage image) throws IOException, ImageFormatException {
		if (!ImageIO.write(image, "jpeg", out))
			throw new ImageFormatException("No JPEG writer for this picture");
		out.flush();
	}
}
