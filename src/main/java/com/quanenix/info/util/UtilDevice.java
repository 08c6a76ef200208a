/*
 * Reads the system's ANDROID_ID setting for the device and turns a missing value into an empty
 * string, never null.
 */
package com.quanenix.info.util;

import android.content.Context;
import android.provider.Settings;

public class UtilDevice {
	/**
	 * The device's id, or "" when it has none.
	 */
	public static String getDeviceInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
