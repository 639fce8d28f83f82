/*
 * Stand-in for Sun's removed JPEG codec (com.sun.image.codec.jpeg, gone from the JDK after
 * Java 6 and served by no registry): only what ImageUtil calls.
 */
package com.sun.image.codec.jpeg;

/**
 * Thrown when a picture can't be written as JPEG.
 */
public class ImageFormatException extends RuntimeException {
	public ImageFormatException(String message) {
		super(message);
	}
}
