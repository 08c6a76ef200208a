/*
 * Title bar built in code. The constructor adds a centred single-line title and two button areas
 * pinned to the left and right edges, each as tall as the bar. Callers set the title and append
 * buttons to an area; buttons in one area line up in the order they are added, vertically centred.
 */
package com.quanenix.info.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.info.R;

/**
 * The title bar every screen draws: a title in the middle and button areas at both sides.
 */
public class LegalNavigationBar extends RelativeLayout {

	public enum ControlAlign {
		HORIZONTAL_LEFT, HORIZONTAL_RIGHT
	}

	public enum ControlType {
		BACK_BUTTON
	}

	private final TextView titleView;
	private final LinearLayout leftArea;
	private final LinearLayout rightArea;

	/**
	 * Only the attribute constructor exists, so the bar is made from layout XML.
	 */
	public LegalNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		titleView.setTextColor(getResources().getColor(R.color.legal_nav_text));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);
		leftArea = addArea(ALIGN_PARENT_LEFT);
		rightArea = addArea(ALIGN_PARENT_RIGHT);
	}

	private LinearLayout addArea(int rule) {
		LinearLayout area = new LinearLayout(getContext());
		area.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(rule);
		addView(area, params);
		return area;
	}

	public void setTitleText(int resId) {
		titleView.setText(resId);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * BACK_BUTTON: an image button that closes the screen.
	 */
	public void addSystemImageButton(ControlAlign align, ControlType type) {
		// Every call adds the back button: type has only BACK_BUTTON, and align only picks the
		// side.
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(R.drawable.legal_nav_back);
		// Color 0 is fully transparent, so only the icon shows.
		button.setBackgroundColor(0);
		button.setContentDescription("返回");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes only when the bar sits in an Activity context; otherwise the tap does
				// nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		// 48dp wide: at density 2.0 that is 96 pixels.
		areaOf(align).addView(button, dp(48), LayoutParams.MATCH_PARENT);
	}

	public void addTextButton(ControlAlign align, String text, OnClickListener listener) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.legal_nav_text));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setGravity(Gravity.CENTER);
		// 12dp padding on each side; the width wraps the text.
		button.setPadding(dp(12), 0, dp(12), 0);
		button.setOnClickListener(listener);
		areaOf(align).addView(button, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private LinearLayout areaOf(ControlAlign align) {
		return align == ControlAlign.HORIZONTAL_LEFT ? leftArea : rightArea;
	}

	private int dp(int value) {
		// Adding 0.5 before the cast rounds to nearest: 48dp at density 1.33 is 63.84, which
		// becomes 64 rather than 63.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
