/*
 * Formats a time in milliseconds, or the current time, as a year-month-day string in the device's
 * default time zone.
 */
package com.quanenix.info.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd";

	public static String getCurrentDate() {
		return convertPeriodToDateString(System.currentTimeMillis());
	}

	public static String convertPeriodToDateString(long millis) {
		// A new formatter is made for each call, so no SimpleDateFormat instance is ever shared
		// between threads.
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
	}
}
