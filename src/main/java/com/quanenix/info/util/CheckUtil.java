/*
 * Two input checks: whether text holds at least one character in the range U+4E00 to U+9FA5, and
 * whether it is made only of ASCII digits.
 */
package com.quanenix.info.util;

import java.util.regex.Pattern;

public class CheckUtil {
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * True when the text holds a Chinese character.
	 */
	public static boolean isChiness(String value) {
		// find is used rather than matches, so a single such character anywhere is enough; null
		// gives false.
		return value != null && CHINESE.matcher(value).find();
	}

	public static boolean isAllNumber(String value) {
		return Util4Common.isDigit(value);
	}
}
