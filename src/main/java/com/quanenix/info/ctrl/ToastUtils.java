/*
 * Shows a short or a long toast through the application instance, so callers need no context of
 * their own.
 */
package com.quanenix.info.ctrl;

import android.widget.Toast;

import com.quanenix.info.core.LegalApplication;

public class ToastUtils {
	public static void showShort(String message) {
		Toast.makeText(LegalApplication.getInst(), message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String message) {
		Toast.makeText(LegalApplication.getInst(), message, Toast.LENGTH_LONG).show();
	}
}
