/*
 * Shows or hides the soft keyboard for a field.
 */
package com.quanenix.info.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilHelper {
	public static void showSoftKeyPadDelayed(final Activity activity, final EditText editText) {
		// The keyboard is shown 300 ms later on the field's own handler rather than at once.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Focus is requested first, because showSoftInput acts on the view that currently
				// has input focus.
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}

	public static void hideSoftKeyPad(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard needs only the window token, so any view attached to that window
		// will do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
