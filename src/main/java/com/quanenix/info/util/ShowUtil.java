/*
 * Shows or dismisses a popup only when it is not already in that state, so repeated calls make no
 * further change.
 */
package com.quanenix.info.util;

import android.view.View;
import android.widget.PopupWindow;

public class ShowUtil {
	public static void showPopupWindowAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	public static void dismissPopupWindow(PopupWindow popupWindow) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
