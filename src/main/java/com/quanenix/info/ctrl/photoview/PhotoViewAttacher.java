/*
 * Installs itself as the image view's touch listener and keeps the picture fitted to the centre. A
 * press and release that barely move become a tap, reported as a position relative to the picture.
 * The constructor does all the setup, and update must be called again after the drawable changes
 * so the fit is applied again. The down position is kept in fields between the two touch events.
 */
package com.quanenix.info.ctrl.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Shows a picture fitted in an ImageView and reports taps on it.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		/**
		 * x and y: the tap's place as a fraction of the shown picture's width and height.
		 */
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final int touchSlop;
	private OnPhotoTapListener photoTapListener;
	private float downX;
	private float downY;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// Movement below this many pixels on both axes between down and up counts as a tap rather
		// than a drag.
		touchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
		imageView.setOnTouchListener(this);
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/**
	 * Fits the current picture in the view.
	 */
	public void update() {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.requestLayout();
		imageView.invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			RectF shown = getDisplayRect();
			// Taps on the empty bands outside the fitted picture are ignored. Example: a picture
			// shown at left 0 with width 200 and tapped at x 50 reports x as 0.25.
			if (photoTapListener != null && shown != null && shown.contains(ev.getX(), ev.getY())) {
				photoTapListener.onPhotoTap(imageView, (ev.getX() - shown.left) / shown.width(),
						(ev.getY() - shown.top) / shown.height());
			}
		}
		// Every event is consumed so that the view keeps receiving the up event that follows a
		// down.
		return true;
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The image matrix holds the fit-centre scale and offset, so mapping the intrinsic bounds
		// gives the picture's place inside the content area. The padding is then added to reach
		// view coordinates.
		imageView.getImageMatrix().mapRect(rect);
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return rect;
	}
}
