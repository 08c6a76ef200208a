/*
 * Serves fragments and titles to a ViewPager by the same index.
 */
package com.quanenix.info.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Page i shows fragment i under title i; no pages when the lists are null.
 */
public class LegalCategoryPagerAdapter extends FragmentPagerAdapter {
	private final List<String> mTitles;
	private final List<Fragment> mFragments;

	public LegalCategoryPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		// The lists are kept as given, not copied.
		mTitles = titles;
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// Only the fragments decide the count, so the titles must have at least as many entries
		// and be non-null whenever the fragments are.
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
