/*
 * Runs the same layout, loading, request and dialog flow as BaseActivity, over a support
 * FragmentActivity so screens can hold support fragments. post shows the dialog, and
 * RequestSupport calls back onAnswer or onFailure, which close it before onRequestSuccess or
 * onRequestFailure run. It has no showMessage, getParams_2 or showImage, and its ActivityAnim is a
 * separate type from BaseActivity's.
 */
package com.quanenix.info;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quanenix.info.core.RequestSupport;
import com.quanenix.info.model.LegalComm;
import com.welsatro.andbase.http.AjaxParams;

/**
 * Base of the screens that hold fragments; the same requests and messages as BaseActivity.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements RequestSupport.Callback {

	/**
	 * This is its own enum, so BaseActivity.ActivityAnim values cannot be passed here; ENTER_UP
	 * slides in from below and any other value from the right.
	 */
	public enum ActivityAnim {
		ENTER_UP, ENTER_LEFT
	}

	protected ProgressDialog progDialog;

	protected abstract int getLayoutId();

	protected abstract void onLoading(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		onLoading(savedInstanceState);
	}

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

	protected void showErrorMessage() {
		RequestSupport.showErrorMessage();
	}

	protected boolean isLogin() {
		return RequestSupport.isLogin();
	}

	protected void showActivity(Class<?> cls, Bundle extras) {
		RequestSupport.showActivity(this, cls, extras);
	}

	/**
	 * Public here, while BaseActivity's is protected.
	 */
	public void enterActivityAnim(ActivityAnim anim) {
		RequestSupport.enterActivityAnim(this, anim == ActivityAnim.ENTER_UP);
	}
}
