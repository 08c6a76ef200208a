/*
 * Remembers where a touch went down and, when it lifts, decides whether the finger moved far
 * enough to the right from the left edge. The caller must pass it both the down and the up event
 * of each gesture, because the down position is kept in fields between the two calls.
 */
package com.quanenix.info.ctrl;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a right swipe that starts at the left edge of the screen, for the swipe-back screens.
 */
final class SwipeBackGesture {
	private static final int EDGE_DP = 30;
	private float downX = -1;
	private float downY;

	/**
	 * True when the event ends a right swipe of a third of the screen that began at its left edge.
	 */
	boolean isSwipeBack(MotionEvent ev, View screen) {
		float density = screen.getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a press outside the 30 dp edge strip, so the up event that follows can
			// never count as a swipe; at density 2 the strip is 60 px wide.
			downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// The swipe must also be more horizontal than vertical. Example on a 1080 px wide
			// screen: a press at x 20 that lifts at x 400 gives dx 380, which is above 360, so it
			// counts if the finger moved less than 380 px up or down.
			boolean swiped = downX >= 0 && dx > screen.getWidth() / 3f && Math.abs(ev.getY() - downY) < dx;
			downX = -1;
			return swiped;
		default:
			return false;
		}
	}
}
