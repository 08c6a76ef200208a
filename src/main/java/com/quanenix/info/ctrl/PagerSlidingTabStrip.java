/*
 * Horizontal strip of text tabs linked to a ViewPager. setViewPager rebuilds one tab per adapter
 * page and listens for page changes. A tab tap selects its page, and each selection recolours the
 * tabs and scrolls the strip to the chosen tab.
 */
package com.quanenix.info.ctrl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenix.info.R;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap shows its
 * page; the tab of the page shown is marked.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The pager must already have its adapter. Tabs are built only here, so later adapter changes
	 * need another call.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any page change listener set on the pager before.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		markTab(pager.getCurrentItem());
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Truncated, not rounded: 16dp at density 1.5 is 24 pixels, and at 1.33 it is 21.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		tab.setPadding(padding, 0, padding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Weight 1 with fill viewport lets the tabs share the width when they fit; otherwise the
		// strip scrolls.
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
	}

	private void markTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(
					i == position ? R.color.legal_tab_text_selected : R.color.legal_tab_text));
		}
		// Out-of-range positions, such as 0 when there are no tabs, only recolour.
		if (position >= 0 && position < tabsContainer.getChildCount()) {
			View tab = tabsContainer.getChildAt(position);
			smoothScrollTo(tab.getLeft(), 0);
		}
	}
}
