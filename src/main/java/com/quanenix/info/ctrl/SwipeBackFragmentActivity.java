/*
 * The fragment-screen twin of SwipeBackActivity: a touch event the gesture accepts finishes the
 * screen and is consumed instead of dispatched.
 */
package com.quanenix.info.ctrl;

import android.view.MotionEvent;

import com.quanenix.info.BaseFragmentActivity;

/**
 * A fragment screen that a right swipe from the left edge closes.
 */
public abstract class SwipeBackFragmentActivity extends BaseFragmentActivity {
	private final SwipeBackGesture swipeBack = new SwipeBackGesture();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBack.isSwipeBack(ev, getWindow().getDecorView())) {
			finish();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
