/*
 * Only the ASCII digits 0 to 9 match; null and the empty string give false.
 */
package com.quanenix.info.util;

public class Util4Common {
	/**
	 * True when the text is made of digits only.
	 */
	public static boolean isDigit(String value) {
		return value != null && value.matches("[0-9]+");
	}
}
