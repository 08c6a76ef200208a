/*
 * A second screen class with the same layout and loading as LegalCategoryListActivity, through its
 * static showLevel.
 */
package com.quanenix.info;

import android.os.Bundle;

import com.quanenix.info.ctrl.SwipeBackFragmentActivity;

/**
 * The next level after a LegalCategoryListActivity; the same screen as another class, so that
 * levels alternate.
 */
public class LegalCategoryListActivity2 extends SwipeBackFragmentActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_category_list;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalCategoryListActivity.showLevel(this, savedInstanceState);
	}
}
