/*
 * Converts loosely typed values to a long or a string, falling back to 0 or "" instead of
 * throwing.
 */
package com.quanenix.info.util;

public class ConvertUtil {
	/**
	 * A number, or text holding one; anything else is 0.
	 */
	public static long objectToLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null ? 0 : stringToLong(value.toString());
	}

	public static String objectToString(Object value) {
		return value == null ? "" : value.toString();
	}

	public static long stringToLong(String value) {
		try {
			// Surrounding spaces are trimmed. A null, empty or non-numeric string, or one outside
			// the long range, gives 0; for example " 42 " gives 42 and "4.2" gives 0.
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
