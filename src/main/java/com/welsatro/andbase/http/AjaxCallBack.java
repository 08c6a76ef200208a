/*
 * Base class with empty hooks, so a caller overrides only the stages it needs. ZeroHttp calls
 * onStart and then either onSuccess or onFailure.
 */
package com.welsatro.andbase.http;

/**
 * Answers of one request, called on the UI thread.
 */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
