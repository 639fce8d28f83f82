/*
 * Stand-in for Sun's removed JPEG codec (com.sun.image.codec.jpeg, gone from the JDK after
 * Java 6 and served by no registry): only what ImageUtil calls.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Hands out JPEG encoders.
 */
public class JPEGCodec {
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
