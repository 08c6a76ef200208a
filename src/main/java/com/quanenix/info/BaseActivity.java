/*
 * Base of screens that each give a layout id and a loading step. onCreate sets the layout first,
 * so onLoading can already find its views. A request goes through post, which shows the screen's
 * progress dialog and hands the call to RequestSupport with this screen as callback. Both answer
 * paths close the dialog before passing on to onRequestSuccess or onRequestFailure, which
 * subclasses override. The other helpers forward to RequestSupport or to the image loader in
 * Utility.
 */
package com.quanenix.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;

import com.quanenix.info.core.BitmapHelper;
import com.quanenix.info.core.RequestSupport;
import com.quanenix.info.core.Utility;
import com.quanenix.info.model.LegalComm;
import com.welsatro.andbase.http.AjaxParams;
import com.welsatro.andbase.imageloader.core.assist.SimpleImageLoadingListener;

/**
 * Base of the app's screens: a layout, its loading, requests to the API server and messages.
 */
public abstract class BaseActivity extends Activity implements RequestSupport.Callback {

	public enum ActivityAnim {
		ENTER_UP, ENTER_LEFT
	}

	/**
	 * Made on the first showProgressDialog and reused for every later request of this screen.
	 */
	protected ProgressDialog progDialog;

	protected abstract int getLayoutId();

	protected abstract void onLoading(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		onLoading(savedInstanceState);
	}

	/**
	 * The dialog is one per screen, so when posts overlap, the first answer closes it.
	 */
	protected void post(String module, String method, AjaxParams params) {
		showProgressDialog();
		RequestSupport.post(this, module, method, params, this);
	}

	@Override
	public void onAnswer(LegalComm comm) {
		dissmissProgressDialog();
		onRequestSuccess(comm);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String message) {
		dissmissProgressDialog();
		onRequestFailure(t, errorNo, message);
	}

	protected void onRequestSuccess(LegalComm comm) {
	}

	protected void onRequestFailure(Throwable t, int errorNo, String message) {
	}

	protected void showProgressDialog() {
		progDialog = RequestSupport.showProgressDialog(this, progDialog);
	}

	protected void dissmissProgressDialog() {
		RequestSupport.dismissProgressDialog(progDialog);
	}

	protected void showMessage(String message) {
		RequestSupport.showMessage(message);
	}

	protected void showErrorMessage() {
		RequestSupport.showErrorMessage();
	}

	protected boolean isLogin() {
		return RequestSupport.isLogin();
	}

	protected AjaxParams getParams_2() {
		return RequestSupport.getParams_2();
	}

	protected void showActivity(Class<?> cls, Bundle extras) {
		RequestSupport.showActivity(this, cls, extras);
	}

	protected void enterActivityAnim(ActivityAnim anim) {
		RequestSupport.enterActivityAnim(this, anim == ActivityAnim.ENTER_UP);
	}

	/**
	 * No drawable type is passed, so the picture is shown without rounding, unlike
	 * ListAdapterBase.showImage.
	 */
	protected void showImage(ImageView imageView, String url, SimpleImageLoadingListener listener) {
		Utility.bitmap.display(url, imageView, null, listener);
	}
}
