/*
 * Shared plumbing for screens and fragments. post builds the URL from the server base, module and
 * method, parses the answer into a LegalComm, and reports either onAnswer or onFailure to the
 * callback. The dialog helpers keep one ProgressDialog per caller and swallow errors on dismiss.
 * The rest wraps toasts, the login check on Global.userID, and starting screens.
 */
package com.quanenix.info.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanenix.info.R;
import com.quanenix.info.ctrl.ToastUtils;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.ZeroHttp;
import com.welsatro.andbase.http.AjaxCallBack;
import com.welsatro.andbase.http.AjaxParams;

/**
 * The request, dialog, message and login logic that BaseActivity, BaseFragmentActivity and
 * LegalBaseFragment share.
 */
public final class RequestSupport {

	/** Where the answer of a post goes. */
	public interface Callback {
		void onAnswer(LegalComm comm);

		void onFailure(Throwable t, int errorNo, String message);
	}

	private RequestSupport() {
	}

	/**
	 * Posts to the API server's module/method; the answer is tagged with method when it carries
	 * no tag of its own.
	 */
	public static void post(final Context context, String module, final String method, AjaxParams params,
			final Callback callback) {
		// Example: module "common" and method "loginTel" post to the server base followed by
		// "common/loginTel".
		new ZeroHttp().post(Const.SERVER_URL + module + "/" + method, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LegalComm comm;
				try {
					comm = new JsonHelper(context, t).resolve();
				} catch (RuntimeException e) {
					// An answer that cannot be parsed reaches the callback as a failure with
					// errorNo 0.
					callback.onFailure(e, 0, e.getMessage());
					return;
				}
				// Screens that send several methods can tell the answers apart by the tag.
				if (TextUtils.isEmpty(comm.getTag())) {
					comm.setTag(method);
				}
				callback.onAnswer(comm);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public static ProgressDialog showProgressDialog(Activity activity, ProgressDialog dialog) {
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("加载中...");
			// Not cancelable, so the back key does not hide it while a request runs.
			dialog.setCancelable(false);
		}
		// A finishing screen does not have its dialog shown, but the dialog is still returned so
		// the caller keeps one instance.
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Safe also after the dialog's screen has closed.
	 */
	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
		}
	}

	public static void showMessage(String message) {
		ToastUtils.showShort(message);
	}

	public static void showErrorMessage() {
		ToastUtils.showShort("网络连接失败，请稍后再试");
	}

	public static boolean isLogin() {
		// Logged in means only that Global.userID is non-empty.
		return !TextUtils.isEmpty(Global.userID);
	}

	public static AjaxParams getParams_2() {
		AjaxParams params = new AjaxParams();
		params.put("userID", Global.userID);
		return params;
	}

	public static void showActivity(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	/**
	 * Slides the new screen in from below (up) or from the right.
	 */
	public static void enterActivityAnim(Activity activity, boolean up) {
		// Exit animation 0 gives the old screen no animation of its own.
		activity.overridePendingTransition(up ? R.anim.legal_enter_up : R.anim.legal_enter_left, 0);
	}
}
