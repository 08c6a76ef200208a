/*
 * Loads the whole category set in one "getCategoryByLevel2ByZW" request and builds a two-level
 * tree from it. Rows with parent id 0 become groups, and the rows whose parent id matches a group
 * become that group's children. The tree is shown in an expandable list that keeps one group open
 * at a time. Tapping a child requires login. A leaf child is posted as "addUserQuestion" and opens
 * the question screen as type "ZW" on success. Any other child sets the global category type to 1
 * and opens the tabbed question activity for its subtree. Page views are reported to Umeng between
 * onResume and onPause.
 */
package com.quanenix.info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.info.LegalLoginActivity;
import com.quanenix.info.LegalQuestionInfoActivity;
import com.quanenix.info.LegalQuestionWithTabActivity;
import com.quanenix.info.R;
import com.quanenix.info.adapter.LegalExpandableListAdapter;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.model.LegalCategoryBean;
import com.quanenix.info.model.LegalCategoryInfo;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.ConvertUtil;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class LegalFragmentFirst extends LegalBaseFragment {

    private final static String TAG = LegalFragmentFirst.class.getSimpleName();
    private ExpandableListView mCategoryList;
    private List<LegalCategoryBean> mCategoryData = new ArrayList<LegalCategoryBean>();
    private LegalExpandableListAdapter mAdapater;
    private String mSelectedCategoryID = "";
    /**
     * Position of the most recently expanded group; -1 means no group has been expanded yet.
     */
    private int lastItem = -1;
    private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // Gives accordion behaviour: expanding group 4 while group 2 is open collapses 2 and
            // stores 4, and expanding the already stored group collapses nothing.
            if (lastItem >= 0) {
                if (lastItem != groupPosition) {
                    mCategoryList.collapseGroup(lastItem);
                }
            }
            lastItem = groupPosition;

        }
    };

    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
            // Returning false lets the list do its default expand or collapse on a group tap.
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LegalFragmentFirst"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LegalFragmentFirst"); //统计页面

    }

    @Override
    protected int getLayoutId() {
    	return R.layout.legal_layout_question;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void onCreateComponent(View view) {
        LegalNavigationBar navigationBar = (LegalNavigationBar) view.findViewById(R.id.view_navigation_bar);
        navigationBar.setTitleText(R.string.first_title);
        mCategoryList = (ExpandableListView) view.findViewById(R.id.category_list);
        mCategoryList.setGroupIndicator(null);
    	mCategoryList.setDivider(getResources().getDrawable(R.drawable.crop_image_banner_bg));
    	// A one-pixel divider drawn with the banner background drawable.
    	mCategoryList.setDividerHeight(1);
    }

    private void initData() {
        showProgressDialog();
        AjaxParams params = new AjaxParams();
        post("judge", "getCategoryByLevel2ByZW", params);
    }

    @Override
    protected void onRequestSuccess(LegalComm comm) {

        if (comm.getCode().equals("0")) {
            if ("getCategoryByLevel2ByZW".equals(comm.getTag())) {

                JSONArray ja = comm.getList();
                List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();
                for (int i = 0; i < ja.size(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    if (obj != null) {
                        LegalCategoryInfo bean = new LegalCategoryInfo();

                        // lft and rgt are read for the leaf test in onChildClick.
                        bean.setCategory_info_id(ConvertUtil.stringToLong(obj.getString("category_info_id")));
                        bean.setCategory_info_title(obj.getString("category_info_title"));
                        bean.setImg_path(obj.getString("img_path"));
                        bean.setParent_id(ConvertUtil.stringToLong(obj.getString("parent_id")));
                        bean.setIntro(obj.getString("intro"));
                        bean.setLft(obj.getInteger("lft"));
                        bean.setRgt(obj.getInteger("rgt"));
                        bean.setIntro(obj.getString("intro"));
                        bean.setMemo(obj.getString("memo"));
                        list.add(bean);
                    }
                }
                // Groups and children are built only on this tag; an addUserQuestion response
                // takes the other branch.
                handleResult(list);
            } else if ("addUserQuestion".equals(comm.getTag())) {
                Bundle extras = new Bundle();
                extras.putString("type", "ZW");
                // mSelectedCategoryID was set in saveUserQuestion before the request, since the
                // response does not name the category.
                extras.putString("selectedCategoryID", mSelectedCategoryID);
                showActivity(LegalQuestionInfoActivity.class, extras);
            }
        } else {
            showMessage(comm.getMessage());
        }
        // Dismissed after any response with a code, whether it succeeded or not.
        dissmissProgressDialog();
    }

    @Override
    protected void onRequestFailure(Throwable t, int errorNo, String message) {
        dissmissProgressDialog();
    }

    private void handleResult(List<LegalCategoryInfo> list) {
        // Top-level groups are the rows whose parent id is 0.
        List<LegalCategoryInfo> mResultsData = queryCategory(list, 0);
        // Cleared first so that a repeated load rebuilds the groups instead of adding them a
        // second time.
        mCategoryData.clear();
        for (LegalCategoryInfo info : mResultsData) {
            LegalCategoryBean parent = new LegalCategoryBean();
            parent.setParentCategory(info);
            // The cast holds because queryCategory always returns an ArrayList; each group scans
            // the whole list again, so the work grows with groups times rows.
            parent.setChildCategorys((ArrayList<LegalCategoryInfo>) queryCategory(list, info.getCategory_info_id()));
            mCategoryData.add(parent);
        }
        mAdapater = new LegalExpandableListAdapter(getActivity(), mCategoryData);
        mCategoryList.setAdapter(mAdapater);
        // Listeners are attached after the adapter is built, so they only see positions from the
        // current mCategoryData.
        mCategoryList.setOnChildClickListener(onChildClickListener);
        mCategoryList.setOnGroupClickListener(onGroupClickListener);
        mCategoryList.setOnGroupExpandListener(onGroupExpandListener);
    }

    /**
     * Linear filter keeping every row whose parent id equals id, in server order; no match gives
     * an empty list.
     */
    private List<LegalCategoryInfo> queryCategory(List<LegalCategoryInfo> list, long id) {
        List<LegalCategoryInfo> results = new ArrayList<LegalCategoryInfo>();
        for (LegalCategoryInfo info : list) {
            if (info.getParent_id() == id) {
                results.add(info);
            }
        }
        return results;
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            if (!LegalFragmentFirst.this.isLogin()) {
                Bundle extras = new Bundle();
                extras.putBoolean("params", true);
                showActivity(LegalLoginActivity.class, extras);
            } else {
                // The positions index mCategoryData directly, because the adapter was built from
                // that same list.
                LegalCategoryInfo info = mCategoryData.get(groupPosition).getChildCategorys().get(childPosition);
                // A leaf has rgt equal to lft + 1, e.g. lft 7, rgt 8; a larger gap means the
                // category has children.
                boolean isEnd = info.getLft() + 1 == info.getRgt() ? true : false;
                if (isEnd) {
                    saveUserQuestion(info);
                } else {
                    // The category list fragment reads this value and labels questions from this
                    // path "ZW".
                    Global.categoryType = 1;
                    Intent intent = new Intent(getActivity(), LegalQuestionWithTabActivity.class);
                    intent.putExtra("category_info_title", info.getCategory_info_title());
                    intent.putExtra("parent_id", info.getCategory_info_id());
                    LegalFragmentFirst.this.startActivityForResult(intent, 0);
                }
            }

            // Returning false leaves the list's own child-click handling in place.
            return false;
        }

    };

    /**
     * Posts the leaf's id, title, image path, intro and memo with the global user id, and the
     * response comes back through onRequestSuccess under the addUserQuestion tag.
     */
    private void saveUserQuestion(LegalCategoryInfo info) {
        mSelectedCategoryID = ConvertUtil.objectToString(info.getCategory_info_id());
        AjaxParams params = new AjaxParams();
        params.put("userID", Global.userID);
        params.put("categoryID", ConvertUtil.objectToString(info.getCategory_info_id()));
        params.put("title", info.getCategory_info_title());
        params.put("imgPath", info.getImg_path());
        params.put("intro", info.getIntro());
        params.put("memo", info.getMemo());
        post("judge", "addUserQuestion", params);
    }
}
