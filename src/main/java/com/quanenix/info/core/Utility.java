/*
 * Holds the app-wide image loader that LegalApplication sets at start.
 */
package com.quanenix.info.core;

public class Utility {
	/** The image loader, made when the application starts. */
	public static BitmapHelper bitmap;
}
