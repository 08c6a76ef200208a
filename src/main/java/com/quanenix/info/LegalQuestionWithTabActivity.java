/*
 * Shows the subcategories of one parent category as swipeable tabs, each tab backed by a
 * LegalFragmentCategoryList. onLoading reads the title and parent id from the intent, sets up the
 * navigation bar and requests "getCategoryByParent". onRequestSuccess turns the returned array
 * into LegalCategoryInfo objects and keeps only direct children of mParentId. It then builds one
 * tab title and one fragment per child and attaches the pager adapter and the tab strip. A
 * RESULT_OK from any activity started here closes this screen too.
 */
package com.quanenix.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanenix.info.adapter.LegalCategoryPagerAdapter;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.PagerSlidingTabStrip;
import com.quanenix.info.ctrl.SwipeBackFragmentActivity;
import com.quanenix.info.fragment.LegalFragmentCategoryList;
import com.quanenix.info.model.LegalCategoryInfo;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.ConvertUtil;
import com.welsatro.andbase.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab栏 + Fragment实现分类页
 */
public class LegalQuestionWithTabActivity extends SwipeBackFragmentActivity {
	private List<String> mTabTitles;
	private List<Fragment> mFragPagers;
	private List<LegalCategoryInfo> mCategorys;
	private ViewPager mViewPager;
	private LegalCategoryPagerAdapter mPagerAdapter; // 与Pagers关联的Adapter
	private PagerSlidingTabStrip mPagerTab; // 与Pagers关联的Tab
	/**
	 * Read from the "parent_id" extra, with -1 when the extra is missing. It is sent as a decimal
	 * string and also used to filter the reply.
	 */
	private Long mParentId;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_question_with_tab;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// 子类别标题
		String categoriInfoTitle = getIntent().getStringExtra(
				"category_info_title");
		// 父类别ID
		mParentId = getIntent().getLongExtra("parent_id", -1);

		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(categoriInfoTitle);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.question_tabs);
		initData();
	}

	/**
	 * The parent id is sent as text; startRows is passed as "-1".
	 */
	private void initData() {
		AjaxParams params = new AjaxParams();
		params.put("parentID", mParentId.toString());
		params.put("startRows", "-1");

		post("judge", "getCategoryByParent", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		if (comm.getCode().equals("0")) {
			List<LegalCategoryInfo> categorys = new ArrayList<LegalCategoryInfo>();

			JSONArray ja = comm.getList();
			for (int i = 0; i < ja.size(); i++) {
				LegalCategoryInfo lci;
				JSONObject jo = ja.getJSONObject(i);

				if (jo != null) {
					// Null array entries are skipped. Each id is parsed from its string form,
					// while lft and rgt are read as integers.
					lci = new LegalCategoryInfo();
					lci.setCategory_info_id(ConvertUtil.stringToLong(jo
							.getString("category_info_id")));
					lci.setCategory_info_title(jo
							.getString("category_info_title"));
					lci.setImg_path(jo.getString("img_path"));
					lci.setParent_id(ConvertUtil.stringToLong(jo
							.getString("parent_id")));
					lci.setLft(jo.getInteger("lft"));
					lci.setRgt(jo.getInteger("rgt"));
					categorys.add(lci);
				}
			}

			// Only entries whose parent_id equals mParentId become tabs; others in the reply are
			// dropped.
			mCategorys = queryCategory(categorys, mParentId);
			int count = mCategorys.size();
			mTabTitles = new ArrayList<String>();
			mFragPagers = new ArrayList<Fragment>();
			// 初始化标题和Fragment
			for (int i = 0; i < count; i++) {
				mTabTitles.add(mCategorys.get(i).getCategory_info_title());

				// Each fragment gets its child category's own id under the "parent_id" argument,
				// so one level of this screen feeds the next.
				LegalFragmentCategoryList fragment = new LegalFragmentCategoryList();
				Bundle bundlef = new Bundle();
				bundlef.putLong("parent_id", mCategorys.get(i)
						.getCategory_info_id());
				fragment.setArguments(bundlef);
				mFragPagers.add(fragment);
			}
		}

		mPagerAdapter = new LegalCategoryPagerAdapter(
				getSupportFragmentManager(), mTabTitles, mFragPagers);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerTab.setViewPager(mViewPager);
		// The progress dialog is dismissed only after the pager and the tab strip are set up.
		dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String strMsg) {
		// 关闭进度对话框
		dissmissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so an OK from any started activity forwards RESULT_OK and
		// closes this screen, letting a chain of screens close back in turn.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * The linear filter keeps the reply's order. With parent 5 and entries whose parents are 5, 7
	 * and 5, it returns the two parent-5 entries in that order. Empty input gives an empty list,
	 * which means no tabs.
	 */
	private ArrayList<LegalCategoryInfo> queryCategory(
			List<LegalCategoryInfo> infos, long parentId) {
		ArrayList<LegalCategoryInfo> resultInfos = new ArrayList<LegalCategoryInfo>();
		for (LegalCategoryInfo info : infos) {
			if (info.getParent_id() == parentId) {
				resultInfos.add(info);
			}
		}

		return resultInfos;
	}
}
