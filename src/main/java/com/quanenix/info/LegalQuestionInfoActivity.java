/*
 * Shows a paged list of articles for one category, loaded from the "judge" service with "getInfo",
 * and opens an article only after a second "canReadInfoByID" request succeeds. onLoading reads the
 * intent extras, builds the navigation bar and the pull-to-refresh list, then asks for the first
 * page. onRequestSuccess uses the response tag to tell the two replies apart. List replies become
 * LegalInfo objects that either create the adapter or are appended to it. A tapped item is held in
 * mLegalInfo until the permission reply arrives, and the detail screen is built from that stored
 * item.
 */
package com.quanenix.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quanenix.info.util.Global;
import com.welsatro.andbase.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表
 */
public class LegalQuestionInfoActivity extends SwipeBackActivity {
	// 当前类别编号
	private String mSelectedCategoryID = "";
	// 类别标题
	private String mTitle = "";
	// 列表
	private PullToRefreshListView refreshScrollView;
	// 是否刷新
	private boolean isRefresh = false;
	// 列表适配器
	private LegalInfoListAdapter legalInfoListAdapter;
	// 空数据的填充页面
	private View mLayoutEmpty = null;
	// 空页面标题
	private TextView mTxtEmptyTitle = null;
	// 文章信息
	private LegalInfo mLegalInfo = null;
	/**
	 * Taken from the "type" extra. "ZW" and "FW" replace the title and choose which main-screen
	 * tab the right button opens. "ME" hides that button.
	 */
	private String mType = "";

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_judge;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// 接收参数
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				mType = bundle.getString("type");
				mSelectedCategoryID = bundle.getString("selectedCategoryID");
				mTitle = bundle.getString("title");
			}
		}

		// For ZW and FW a fixed title overrides the "title" extra. Any other type keeps the extra
		// as passed.
		if ("ZW".equals(mType)) {
			mTitle = "办事指南";
		} else if ("FW".equals(mType)) {
			mTitle = "同案同判";
		}

		LegalNavigationBar legalNavigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		// 设置标题
		legalNavigationBar.setTitleText(mTitle);
		legalNavigationBar.addSystemImageButton(
				LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);

		// The button is added for every type except "ME". A click always finishes this screen;
		// only ZW and FW then open LegalMainFragmentActivity, at FIRST or MIDDLE.
		if (!"ME".equals(mType)) {
			legalNavigationBar
					.addTextButton(LegalNavigationBar.ControlAlign.HORIZONTAL_RIGHT, getResources()
							.getString(R.string.question_title_right),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// RESULT_OK is set before finish so the caller receives it. A
									// caller that reacts to it, as
									// LegalQuestionWithTabActivity.onActivityResult does, can
									// close as well.
									setResult(RESULT_OK);
									finish();
									Bundle bundle = new Bundle();
									if ("ZW".equals(mType)) {
										bundle.putSerializable(
												"target",
												LegalMainFragmentActivity.ViewerState.FIRST);
										showActivity(
												LegalMainFragmentActivity.class,
												bundle);
									} else if ("FW".equals(mType)) {
										bundle.putSerializable(
												"target",
												LegalMainFragmentActivity.ViewerState.MIDDLE);
										showActivity(
												LegalMainFragmentActivity.class,
												bundle);
									}
								}
							});
		}

		mLayoutEmpty = findViewById(R.id.search_layout_empty);
		mTxtEmptyTitle = (TextView) mLayoutEmpty
				.findViewById(R.id.list_empty_txtEmtpyTitle);
		refreshScrollView = (PullToRefreshListView) findViewById(R.id.refreshScrollView);
		// Only the pull-up-from-end gesture is enabled, which is the one that loads the next page.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(onRefreshListener);

		View headerView = findViewById(R.id.header_view);
		if (null != headerView) {
			headerView.bringToFront();
		}

		init();
	}

	private void invisibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.GONE);
	}

	private void visibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.VISIBLE);
		mTxtEmptyTitle.setText(R.string.no_data_category);
	}

	/**
	 * Clearing the adapter makes the next list reply build a fresh adapter instead of appending to
	 * the old one.
	 */
	private void init() {
		legalInfoListAdapter = null;
		// 显示进度对话框
		showProgressDialog();
		initList();
	}

	private void initList() {
		// Offset "0" asks for the first page.
		initListFromServer(true, "0");
	}

	/**
	 * The first reply creates the adapter and wires item clicks. Later replies are appended only
	 * if the adapter's first item is null, or the new batch's first id differs from it. For
	 * example, with "A" first in the adapter, a batch that starts with "A" is dropped. An empty
	 * batch is never appended, so the empty view appears only when nothing has loaded.
	 */
	private void refreshListView(List<LegalInfo> list) {
		if (null == legalInfoListAdapter) {
			legalInfoListAdapter = new LegalInfoListAdapter(this, list);
			// 设置监听
			legalInfoListAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(legalInfoListAdapter);
		} else if (legalInfoListAdapter.getItem(0) == null
				|| list != null && list.size() > 0
				&& !list.get(0).getInfo_id()
						.equals(legalInfoListAdapter.getItem(0).getInfo_id())) {
			legalInfoListAdapter.addItem(list);
		}

		if (legalInfoListAdapter.getCount() == 0) {
			visibleEmptyLayout();
		}

	}

	/**
	 * startRows is the row offset sent to the server. The category and the global search key
	 * narrow the result.
	 */
	private void initListFromServer(boolean isRefresh, String startRows) {
		this.isRefresh = isRefresh;
		AjaxParams params = new AjaxParams();
		params.put("categoryID", mSelectedCategoryID);
		params.put("searchKey", Global.searchKey);
		params.put("startRows", startRows);

		post("judge", "getInfo", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// Only the permission reply carries this tag. Every other successful reply is handled as a
		// list page.
		if ("canReadInfoByID".equals(comm.getTag())) {
			// Code "0" opens the detail screen for the stored item. info_type "1" maps to ZW, "2"
			// maps to FW, and any other value sends no info_type. Other codes show the server's
			// message.
			if (comm.getCode().equals("0")) {
				if (null != mLegalInfo) {
					Intent intent = new Intent(this,
							LegalInfoDetailActivity.class);
					intent.putExtra("info_id", mLegalInfo.getInfo_id());
					intent.putExtra("title", mLegalInfo.getTitle());
					intent.putExtra("imgPath", mLegalInfo.getImgPath());
					intent.putExtra("judge_id", mLegalInfo.getJudge_id());
					intent.putExtra("author", mLegalInfo.getAuthor());
					intent.putExtra("company", mLegalInfo.getCompany());
					intent.putExtra("info_date",
							mLegalInfo.getInfo_date_long());
					intent.putExtra("info_source_type", 1);

					if ("1".equals(mLegalInfo.getInfo_type())) {
						intent.putExtra("info_type", "ZW");
					} else if ("2".equals(mLegalInfo.getInfo_type())) {
						intent.putExtra("info_type", "FW");
					}

					startActivity(intent);
				}
			} else {
				Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// The pull indicator and the progress dialog are reset whether or not the code is "0".
			refreshScrollView.onRefreshComplete();

			if (comm.getCode().equals("0")) {
				JSONArray ja = comm.getList();
				// 组装LegalInfo对象
				List<LegalInfo> list = new ArrayList<LegalInfo>();
				// Null array entries are skipped. add_datetime is parsed twice: once as a long for
				// the detail screen and once as a display string.
				for (int i = 0; i < ja.size(); i++) {
					LegalInfo legalInfo;
					JSONObject jo = ja.getJSONObject(i);
					if (jo != null) {
						legalInfo = new LegalInfo();
						legalInfo.setInfo_id(jo.getString("info_id"));
						legalInfo.setInfo_type(jo.getString("info_type"));
						legalInfo.setTitle(jo.getString("title"));
						legalInfo.setInfo_date_long(ConvertUtil.objectToLong(jo
								.getString("add_datetime")));
						legalInfo.setInfo_date(DateUtil
								.convertPeriodToDateString(ConvertUtil
										.objectToLong(jo
												.getString("add_datetime"))));
						legalInfo.setJudge_id(jo.getString("oper_user_id"));
						legalInfo.setAuthor(jo.getString("author"));
						legalInfo.setCompany(jo.getString("court"));
						legalInfo.setImgPath(jo.getString("img_path"));
						list.add(legalInfo);
					}
				}

				// The empty view is hidden first; refreshListView shows it again if the adapter
				// still has no rows.
				invisibleEmptyLayout();
				refreshListView(list);
			}
			dissmissProgressDialog();
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String strMsg) {
		// A failed request leaves the list as it was and only clears the loading indicators.
		refreshScrollView.onRefreshComplete();
		// 关闭进度对话框
		dissmissProgressDialog();
	}

	/**
	 * Each row view carries its LegalInfo as the view tag. Views without a tag are ignored.
	 */
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj != null) {
				LegalInfo legalInfo = (LegalInfo) obj;
				onItemClick(legalInfo);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pulling down discards the adapter and reloads from offset 0 with the progress
			// dialog.
			legalInfoListAdapter = null;
			showProgressDialog();
			initList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no adapter yet, the first page is loaded. Otherwise the number of items already
			// held becomes the offset; for example, 20 loaded items send startRows "20".
			if (null == legalInfoListAdapter) {
				showProgressDialog();
				initList();
			} else {
				initListFromServer(false, ConvertUtil
						.objectToString(legalInfoListAdapter.getList().size()));
			}
		}
	};

	private void onItemClick(LegalInfo item) {
		// The item is kept so the canReadInfoByID reply can build the detail intent. A second tap
		// before that reply replaces it.
		mLegalInfo = item;
		AjaxParams params = new AjaxParams();
		params.put("infoID", item.getInfo_id());
		params.put("deviceNo", Global.deviceNo);
		post("judge", "canReadInfoByID", params);
	}
}
