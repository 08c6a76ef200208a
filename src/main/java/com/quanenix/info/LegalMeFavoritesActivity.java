/*
 * Shows the user's favorites as a paged pull-to-refresh list loaded from the server. initData and
 * a pull-down clear the adapter and request rows from offset "0". A pull-up requests from the
 * count already loaded. onRequestSuccess turns each JSON object into a LegalInfo and passes the
 * page to refreshListView, which builds the adapter on the first page and appends later pages. A
 * tap on an item opens LegalInfoDetailActivity with that item's fields.
 */
package com.quanenix.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.info.adapter.LegalInfoListAdapter;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.model.LegalInfo;
import com.quanenix.info.util.ConvertUtil;
import com.quanenix.info.util.DateUtil;
import com.welsatro.andbase.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 */
public class LegalMeFavoritesActivity extends SwipeBackActivity {

	private PullToRefreshListView refreshScrollView;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_judge;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.me_my_favorite);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);

		mLayoutEmpty = findViewById(R.id.search_layout_empty);
		mTxtEmptyTitle = (TextView) mLayoutEmpty.findViewById(R.id.list_empty_txtEmtpyTitle);
		refreshScrollView = (PullToRefreshListView) findViewById(R.id.refreshScrollView);
		// Only the pull-from-end gesture is enabled, so in this mode the list is driven by
		// onPullUpToRefresh.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(onRefreshListener);

		View header = findViewById(R.id.header_view);
		// The layout may not contain a header. When it does, bringToFront keeps it drawn above the
		// list.
		if (header != null) {
			header.bringToFront();
		}
		initData();
	}

	private View mLayoutEmpty;
	private TextView mTxtEmptyTitle;

	private void invisibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.GONE);
	}

	private void visibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.VISIBLE);
		mTxtEmptyTitle.setText(R.string.no_data_favorite);
	}

	/**
	 * Setting mAdapter to null first makes refreshListView build a fresh adapter instead of
	 * appending to the old one.
	 */
	private void initData() {
		mAdapter = null;
		showProgressDialog();
		initList();
	}

	private void initList() {
		initListFromServer("0");
	}

	/**
	 * startRows is the row offset the server starts from, so "0" asks for the first page.
	 */
	private void initListFromServer(String startRows) {
		AjaxParams params = getParams_2();
		params.put("startRows", startRows);
		post("me", "getFavorites", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// The pull indicator is reset before the code check, so it stops for both success and
		// error replies.
		refreshScrollView.onRefreshComplete();
		// Code "0" means success. Any other code shows the server's message, and the progress
		// dialog is still dismissed below.
		if (comm.getCode().equals("0")) {
			if ("getFavorites".equals(comm.getTag())) {
				JSONArray ja = comm.getList();
				List<LegalInfo> list = new ArrayList<LegalInfo>();
				for (int i = 0; i < ja.size(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					if (obj != null) {
						LegalInfo bean = new LegalInfo();
						bean.setInfo_id(obj.getString("info_id"));
						bean.setInfo_type(obj.getString("info_type"));
						bean.setJudge_id(obj.getString("judge_id"));
						bean.setTitle(obj.getString("title"));
						// add_datetime is read twice: once as a raw long that is passed to the
						// detail screen, and once formatted as the date string shown in the list.
						bean.setInfo_date_long(ConvertUtil.objectToLong(obj.getString("add_datetime")));
						bean.setInfo_date(DateUtil.convertPeriodToDateString(ConvertUtil.objectToLong(obj.getString("add_datetime"))));
						bean.setAuthor(obj.getString("author"));
						bean.setCompany(obj.getString("court"));
						bean.setImgPath(obj.getString("img_path"));

						list.add(bean);
					}
				}
				// The empty view is hidden first; refreshListView shows it again if the adapter
				// ends up with no items.
				invisibleEmptyLayout();
				refreshListView(list);
			}
		} else {
			showMessage(comm.getMessage());
		}
		dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		refreshScrollView.onRefreshComplete();
		dissmissProgressDialog();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mAdapter = null;
			showProgressDialog();
			initList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mAdapter == null) {
				showProgressDialog();
				initList();
			} else {
				// The next page starts after the rows already held. For example, 20 loaded items
				// send startRows "20".
				initListFromServer(ConvertUtil.objectToString(mAdapter.getList().size()));
			}
		}
	};

	private LegalInfoListAdapter mAdapter;

	private void refreshListView(List<LegalInfo> list) {
		if (mAdapter == null) {
			mAdapter = new LegalInfoListAdapter(this, list);
			mAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(mAdapter);
		} else {
			// A page is appended only if the adapter's first item is null, or if the page is
			// non-empty and its first info_id differs from the adapter's first one. This blocks a
			// repeat of the first page. For example, if the adapter starts with "A", a page
			// starting with "A" is dropped and a page starting with "K" is added.
			if (mAdapter.getItem(0) == null || (list != null && list.size() > 0 && !TextUtils.equals(list.get(0).getInfo_id(), mAdapter.getItem(0).getInfo_id()))) {
				mAdapter.addItem(list);
			}
		}
		// The empty-state text appears only when nothing is loaded after the update, such as an
		// empty first page.
		if (mAdapter.getCount() == 0) {
			visibleEmptyLayout();
		}
	}

	private View.OnClickListener onItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The item's LegalInfo is read from the clicked view's tag, and views without a tag
			// are ignored.
			Object tag = v.getTag();
			if (tag != null) {
				LegalInfo info = (LegalInfo) tag;
				onItemClick(info);
			}
		}
	};

	/**
	 * Passes the item's fields and info_source_type 2 to the detail screen. info_type "1" maps to
	 * "ZW" and "2" to "FW"; any other value adds no info_type extra.
	 */
	private void onItemClick(LegalInfo bean) {
		Intent intent = new Intent(this, LegalInfoDetailActivity.class);
		intent.putExtra("info_id", bean.getInfo_id());
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("imgPath", bean.getImgPath());
		intent.putExtra("judge_id", bean.getJudge_id());
		intent.putExtra("author", bean.getAuthor());
		intent.putExtra("company", bean.getCompany());
		intent.putExtra("info_date", bean.getInfo_date_long());
		intent.putExtra("info_source_type", 2);
		if ("1".equals(bean.getInfo_type())) {
			intent.putExtra("info_type", "ZW");
		} else if ("2".equals(bean.getInfo_type())) {
			intent.putExtra("info_type", "FW");
		}
		startActivity(intent);
	}

}
