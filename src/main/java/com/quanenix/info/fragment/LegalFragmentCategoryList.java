/*
 * Shows one level of a category tree as a paged pull-to-refresh list: the parent id comes from the
 * fragment arguments, and each page is fetched with "getCategoryByParent" and appended through
 * refreshListView. A tap on a row first requires login. A leaf category is then posted as
 * "addUserQuestion", and when that succeeds the question screen opens. A non-leaf category opens
 * the next level in another list activity. A RESULT_OK coming back from a deeper level closes this
 * level too, so a finished question unwinds the whole chain of list screens.
 */
package com.quanenix.info.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.info.BaseFragmentActivity;
import com.quanenix.info.LegalCategoryListActivity;
import com.quanenix.info.LegalCategoryListActivity2;
import com.quanenix.info.LegalLoginActivity;
import com.quanenix.info.LegalQuestionInfoActivity;
import com.quanenix.info.R;
import com.quanenix.info.adapter.LegalCategoryListAdapter;
import com.quanenix.info.model.LegalCategoryInfo;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.ConvertUtil;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class LegalFragmentCategoryList extends LegalBaseFragment {

	private List<LegalCategoryInfo> mListData = new ArrayList<LegalCategoryInfo>();
	private View mLayoutEmpty;
	private ImageView mImgEmptyIcon;
	private TextView mTxtEmptyTitle;
	private TextView mTxtEmptyMsg;
	private Button mBtnEmpty;
	private PullToRefreshListView refreshScrollView;
	private LegalCategoryListAdapter mAdapter;
	/**
	 * Id of the leaf last sent with addUserQuestion, kept so the success handler can pass it to
	 * the question screen.
	 */
	private String mSelectedCategoryID = "";
	private Long mParentId;

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Dropping the adapter makes refreshListView build a fresh one, so the reload replaces
			// the rows instead of appending to them.
			mAdapter = null;
			initList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mAdapter == null) {
				initList();
			} else {
				// The offset of the next page is the number of rows already loaded, e.g. 20 loaded
				// rows request startRows "20".
				initListFromServer(ConvertUtil.objectToString(mAdapter
						.getList().size()));
			}
		}
	};
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter puts each row's LegalCategoryInfo in the view tag; a view with no tag is
			// ignored.
			Object tag = v.getTag();
			if (tag != null) {
				LegalCategoryInfo info = (LegalCategoryInfo) tag;
				LegalFragmentCategoryList.this.onItemClick(info);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_category_list_detail;
	}

	@Override
	protected void onCreateComponent(View view) {
		mLayoutEmpty = view.findViewById(R.id.search_layout_empty);
		mImgEmptyIcon = (ImageView) mLayoutEmpty
				.findViewById(R.id.list_empty_imgEmtpyLogo);
		mTxtEmptyTitle = (TextView) mLayoutEmpty
				.findViewById(R.id.list_empty_txtEmtpyTitle);
		mTxtEmptyMsg = (TextView) mLayoutEmpty
				.findViewById(R.id.list_empty_txtEmtpyMsg);
		mBtnEmpty = (Button) mLayoutEmpty.findViewById(R.id.list_empty_btnEmtpy);
		mImgEmptyIcon.setVisibility(View.GONE);
		refreshScrollView = (PullToRefreshListView) view.findViewById(R.id.refreshScrollView);
		// Only pulling from the end is enabled, so the gesture users get is pull-up paging.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(onRefreshListener);

		View header = view.findViewById(R.id.header_view);
		if (header != null) {
			header.bringToFront();
		}
	}

	private void invisibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.GONE);
	}

	private void visibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.VISIBLE);
		mTxtEmptyTitle.setText(R.string.no_data_category);
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// Read before initData because every request sends this id as parentID.
		mParentId = getArguments().getLong("parent_id");
		initData();
	}

	private void initData() {
		mAdapter = null;
		initList();
	}

	/**
	 * 按父类别查询法律知识类别
	 */
	private void initList() {
		initListFromServer("0");
	}

	/**
	 * 按父类别查询法律知识类别
	 * 
	 * @param startRows
	 */
	private void initListFromServer(String startRows) {
		AjaxParams params = new AjaxParams();
		params.put("parentID", ConvertUtil.objectToString(mParentId));
		params.put("startRows", startRows);
		post("judge", "getCategoryByParent", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {

		// Stops the refresh indicator first, whatever the response code or tag turns out to be.
		refreshScrollView.onRefreshComplete();

		if (comm.getCode().equals("0")) {
			if ("getCategoryByParent".equals(comm.getTag())) {
				JSONArray ja = comm.getList();
				List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();
				for (int i = 0; i < ja.size(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					if (obj != null) {
						LegalCategoryInfo bean = new LegalCategoryInfo();
						bean.setCategory_info_id(ConvertUtil
								.stringToLong(obj.getString("category_info_id")));
						bean.setCategory_info_title(obj.getString("category_info_title"));
						bean.setImg_path(obj.getString("img_path"));
						bean.setParent_id(ConvertUtil.stringToLong(obj
								.getString("parent_id")));
						// lft and rgt are used later by the leaf test in onItemClick.
						bean.setLft(obj.getInteger("lft"));
						bean.setRgt(obj.getInteger("rgt"));
						bean.setMemo(obj.getString("memo"));
						bean.setIntro(obj.getString("intro"));
						list.add(bean);
					}
				}

				// Hidden on every successful page; refreshListView shows it again only when the
				// adapter ends up with no rows.
				invisibleEmptyLayout();
				refreshListView(list);
			} else if ("addUserQuestion".equals(comm.getTag())) {
				Bundle extras = new Bundle();
				// categoryType 2 also stores the chosen id globally and marks the question "FW",
				// while 1 marks it "ZW"; any other value sends no type.
				if (Global.categoryType == 2) {
					Global.categoryFWID = mSelectedCategoryID;
					extras.putString("type", "FW");
				} else if (Global.categoryType == 1) {
					extras.putString("type", "ZW");
				}
				extras.putString("selectedCategoryID", mSelectedCategoryID);
				showActivity(LegalQuestionInfoActivity.class, extras);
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

	private void refreshListView(List<LegalCategoryInfo> list) {
		if (mAdapter == null) {
			mAdapter = new LegalCategoryListAdapter(getFragmentActivity(),
					list);
			mAdapter.setOnItemClick(onItemClickListener);
			refreshScrollView.setAdapter(mAdapter);
		} else {
			// A page is appended only when its first id differs from the first id already shown,
			// so a repeat of the first page is not added twice; an empty page adds nothing.
			if (mAdapter.getItem(0) == null || (list != null
					&& list.size() > 0 && list.get(0).getCategory_info_id() != mAdapter.getItem(0).getCategory_info_id())) {
				mAdapter.addItem(list);
			}
		}

		if (mAdapter.getCount() == 0) {
			visibleEmptyLayout();
		}
	}

	/**
	 * 列表的点击事件 Description：
	 * 
	 * @param info
	 */
	private void onItemClick(LegalCategoryInfo info) {
		if (!isLogin()) {
			Bundle extras = new Bundle();
			extras.putBoolean("params", true);
			showActivity(LegalLoginActivity.class, extras);
			enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);
		} else {
			// A category is a leaf when rgt is exactly lft + 1, leaving no numbers for children
			// between them: lft 5, rgt 6 is a leaf, while lft 5, rgt 10 has children.
			boolean isEnd = info.getLft() + 1 == info.getRgt() ? true : false;
			if (isEnd) {
				saveUserQuestion(info);
			} else {
				Intent intent;
				// Alternates between the two list activities, so each deeper level opens in the
				// class other than the one hosting this level.
				if (getFragmentActivity() instanceof LegalCategoryListActivity) {
					intent = new Intent(getActivity(), LegalCategoryListActivity2.class);
				} else {
					intent = new Intent(getActivity(), LegalCategoryListActivity.class);
				}
				intent.putExtra("category_info_title", info.getCategory_info_title());
				intent.putExtra("parent_id", info.getCategory_info_id());
				startActivityForResult(intent, 0);
				enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_LEFT);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one used for the deeper level; passing RESULT_OK up and finishing
		// closes each level in turn.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	private void saveUserQuestion(LegalCategoryInfo info) {
		// Saved before posting, because the addUserQuestion response does not say which category
		// was added.
		mSelectedCategoryID = ConvertUtil.objectToString(info
				.getCategory_info_id());
		AjaxParams params = new AjaxParams();
		params.put("userID", Global.userID);
		params.put("categoryID", ConvertUtil.objectToString(info
				.getCategory_info_id()));
		params.put("title", info.getCategory_info_title());
		params.put("imgPath", info.getImg_path());
		params.put("intro", info.getIntro());
		params.put("memo", info.getMemo());
		post("judge", "addUserQuestion", params);
	}

}
