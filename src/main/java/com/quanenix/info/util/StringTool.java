/*
 * Null and the empty string count as empty, but whitespace does not.
 */
package com.quanenix.info.util;

public class StringTool {
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
