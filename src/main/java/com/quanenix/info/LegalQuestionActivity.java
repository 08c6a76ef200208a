/*
 * Shows a two-level category tree in an expandable list and starts a user question from a chosen
 * leaf category. onLoading requests "judge"/"getCategoryByLevel2ByFW", and handleResult groups the
 * parsed beans into top-level categories with their direct children. Tapping a child first checks
 * login, then either posts "addUserQuestion" for a leaf or opens LegalQuestionWithTabActivity for
 * deeper levels. onRequestSuccess handles both tags and sends a saved leaf on to
 * LegalQuestionInfoActivity. selectedCategoryID carries the leaf's id from the request to its
 * response, and a RESULT_OK from the deeper screen closes this one too.
 */
package com.quanenix.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanenix.info.adapter.LegalExpandableListAdapter;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalCategoryBean;
import com.quanenix.info.model.LegalCategoryInfo;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.ConvertUtil;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class LegalQuestionActivity extends SwipeBackActivity {
	private ExpandableListView mCategoryList;
	private LegalExpandableListAdapter mAdapater;
	/**
	 * Groups in display order. The list is rebuilt on each category response and indexed by
	 * groupPosition in the child click handler.
	 */
	private List<LegalCategoryBean> mCategoryData = new ArrayList<LegalCategoryBean>();

	/**
	 * Set by saveUserQuestion just before posting, and read when the addUserQuestion response
	 * arrives to pass on the chosen category.
	 */
	private String selectedCategoryID = "";

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_question;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar)findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.judge_title_right);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);

		mCategoryList = (ExpandableListView) findViewById(R.id.category_list);
		mCategoryList.setGroupIndicator(null); // 去掉默认带的箭头
		mCategoryList.setDivider(getResources().getDrawable(
				R.drawable.crop_image_banner_bg));
		mCategoryList.setDividerHeight(1);

		initData();
	}

	private void initData() {
		showProgressDialog();

		AjaxParams params = new AjaxParams();
		post("judge", "getCategoryByLevel2ByFW", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		if (comm.getCode().equals("0")) {
			if ("getCategoryByLevel2ByFW".equals(comm.getTag())) {
				JSONArray ja = comm.getList();
				List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();
				for (int i = 0; i < ja.size(); i ++) {
                    JSONObject obj = ja.getJSONObject(i);
                    if (obj != null) {
                        LegalCategoryInfo bean = new LegalCategoryInfo();
                        bean.setCategory_info_id(ConvertUtil.stringToLong(obj.getString("category_info_id")));
						bean.setCategory_info_title(obj.getString("category_info_title"));
						bean.setImg_path(obj.getString("img_path"));
						bean.setParent_id(ConvertUtil.stringToLong(obj.getString("parent_id")));
						bean.setIntro(obj.getString("intro"));
                        // lft and rgt are kept because the child click handler uses them to tell
                        // leaf categories from ones with children.
                        bean.setLft(obj.getInteger("lft"));
                        bean.setRgt(obj.getInteger("rgt"));
						bean.setIntro(obj.getString("intro"));
						bean.setMemo(obj.getString("memo"));
                        list.add(bean);
                    }
                }
				handleResult(list);
			} else if ("addUserQuestion".equals(comm.getTag())) {
				// Before the details screen opens with type "FW", the saved category id is also
				// published through Global.categoryFWID, with Global.tag set as well.
				Global.tag = "LegalQuestionActivity";
				Global.categoryFWID = selectedCategoryID;
				Bundle extras = new Bundle();
				extras.putString("type", "FW");
				extras.putString("selectedCategoryID", selectedCategoryID);
				showActivity(LegalQuestionInfoActivity.class, extras);
			}
		} else {
			showMessage(comm.getMessage());
		}
		dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String strMsg) {
		dissmissProgressDialog();
	}

	private void handleResult(List<LegalCategoryInfo> list) {
		// Top-level groups are the categories whose parent_id is 0, and each group's children are
		// those whose parent_id equals the group's id. For example, A(id 5, parent 0) and B(id 7,
		// parent 5) give one group A with child B; a category whose parent is B lands in no group.
		List<LegalCategoryInfo> mResultsData = queryCategory(list, 0);

		mCategoryData.clear();
		for (LegalCategoryInfo category : mResultsData) {
			LegalCategoryBean mCategoryBean = new LegalCategoryBean();
			mCategoryBean.setParentCategory(category);
			mCategoryBean.setChildCategorys((ArrayList<LegalCategoryInfo>) queryCategory(list,
					category.getCategory_info_id()));
			mCategoryData.add(mCategoryBean);
		}

		// Each response attaches a new adapter and new listeners, replacing any previous list.
		mAdapater = new LegalExpandableListAdapter(this, mCategoryData);
		mCategoryList.setAdapter(mAdapater);
		mCategoryList.setOnChildClickListener(onChildClickListener);
		mCategoryList.setOnGroupClickListener(onGroupClickListener);
		mCategoryList.setOnGroupExpandListener(onGroupExpandListener);
	}
	
	/**
	 * Linear scan that returns, in input order, the categories whose parent_id equals id; the
	 * result is empty if none match.
	 */
	private List<LegalCategoryInfo> queryCategory(List<LegalCategoryInfo> list, long id) {
		List<LegalCategoryInfo> results = new ArrayList<LegalCategoryInfo>();
		for(LegalCategoryInfo category : list) {
			if(category.getParent_id() == id) {
				results.add(category);
			}
		}
		
		return results;
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if(!isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("params", true);
				showActivity(LegalLoginActivity.class, bundle);

				enterActivityAnim(BaseActivity.ActivityAnim.ENTER_UP);
			} else {
				// The positions index straight into mCategoryData, the same list the adapter was
				// built from.
				LegalCategoryInfo categoryInfo = mCategoryData.get(groupPosition)
						.getChildCategorys().get(childPosition);
				// 叶子节点（lft + 1 == rgt）直接提交问题，否则进入下一级分类
				boolean isEnd = (categoryInfo.getLft() + 1 == categoryInfo.getRgt());
				if(isEnd) {
					saveUserQuestion(categoryInfo);
				} else {
					// Non-leaf: after setting Global.categoryType to 2, opens the next level for a
					// result with requestCode 0.
					Global.categoryType = 2;
					Intent intent = new Intent(LegalQuestionActivity.this, LegalQuestionWithTabActivity.class);
					intent.putExtra("category_info_title", categoryInfo.getCategory_info_title());
					intent.putExtra("parent_id", categoryInfo.getCategory_info_id());
					startActivityForResult(intent, 0);

					enterActivityAnim(BaseActivity.ActivityAnim.ENTER_LEFT);
				}
			}
			// Returning false leaves the click unconsumed, so the list's default handling still
			// runs.
			return false;
		}
	};

	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning false lets the list expand or collapse the group as usual, which in turn
			// fires onGroupExpand.
			return false;
		}
	};

	/**
	 * Position of the most recently expanded group; -1 before any group has been expanded.
	 */
	private int lastItem = -1;

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		public void onGroupExpand(int groupPosition) {
			// Expanding a different group collapses the one opened before it. Re-expanding the
			// same group skips the collapse.
			if (lastItem >= 0 && lastItem != groupPosition) {
				mCategoryList.collapseGroup(lastItem);
			}
			lastItem = groupPosition;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from the child screen closes this screen as well; requestCode is not
		// checked.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	private void saveUserQuestion(LegalCategoryInfo categoryInfo) {
		selectedCategoryID = ConvertUtil.objectToString(categoryInfo.getCategory_info_id());

		// Sends the leaf category's fields along with Global.userID. The response comes back to
		// onRequestSuccess under the addUserQuestion tag.
		AjaxParams params = new AjaxParams();
		params.put("userID", Global.userID);
		params.put("categoryID", ConvertUtil.objectToString(categoryInfo.getCategory_info_id()));
		params.put("title", categoryInfo.getCategory_info_title());
		params.put("imgPath", categoryInfo.getImg_path());
		params.put("intro", categoryInfo.getIntro());
		params.put("memo", categoryInfo.getMemo());
		post("judge", "addUserQuestion", params);
	}
}
