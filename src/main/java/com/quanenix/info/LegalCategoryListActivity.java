/*
 * Shows one level of the category tree. The bar gets its title from the intent and a back button,
 * and on first creation a LegalFragmentCategoryList is added with the intent's parent id.
 * showLevel is static so that LegalCategoryListActivity2 builds the same screen.
 */
package com.quanenix.info;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackFragmentActivity;
import com.quanenix.info.fragment.LegalFragmentCategoryList;

/**
 * One level of the category tree: the children of the extra "parent_id", titled by
 * "category_info_title". Levels alternate with LegalCategoryListActivity2.
 */
public class LegalCategoryListActivity extends SwipeBackFragmentActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_category_list;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		showLevel(this, savedInstanceState);
	}

	static void showLevel(FragmentActivity activity, Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) activity.findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(activity.getIntent().getStringExtra("category_info_title"));
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);
		// After recreation the fragment manager restores the fragment it already holds, so adding
		// another here would stack a second list.
		if (savedInstanceState == null) {
			LegalFragmentCategoryList fragment = new LegalFragmentCategoryList();
			Bundle args = new Bundle();
			// A missing extra gives 0.
			args.putLong("parent_id", activity.getIntent().getLongExtra("parent_id", 0));
			fragment.setArguments(args);
			activity.getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}
	}
}
