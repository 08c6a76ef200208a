/*
 * Shows legal question categories as a two-level expandable list and lets a logged-in user pick
 * one. onLoading posts a "getCategoryByLevel2ByFW" request. onRequestSuccess parses the flat
 * category list and hands it to handleResult, which groups entries by parent_id into mCategoryData
 * and binds the adapter and listeners. Tapping a child opens login, opens a tabbed screen for a
 * category with descendants, or posts "addUserQuestion" for a leaf. A successful "addUserQuestion"
 * response then opens the question detail screen using the id saved in mSelectedCategoryID.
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

public class LegalFragmentMiddle extends LegalBaseFragment {
    private static final String TAG = LegalFragmentMiddle.class.getSimpleName();
    private ExpandableListView mCategoryList;
    /**
     * Backs the adapter: each entry pairs one root category with its direct children, and
     * handleResult rebuilds it in place.
     */
    private List<LegalCategoryBean> mCategoryData = new ArrayList<LegalCategoryBean>();
    private LegalExpandableListAdapter mAdapater;
    /**
     * Leaf category id last sent by saveUserQuestion; it is read back when the "addUserQuestion"
     * response arrives, because that response is matched only by tag.
     */
    private String mSelectedCategoryID = "";

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng pairs the start
        // and end of this page view.
        MobclickAgent.onPageStart("LegalFragmentMiddle");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LegalFragmentMiddle");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.legal_layout_question;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        // Only starts the fetch; the list has no adapter until handleResult runs, so it stays
        // empty until the response arrives.
        initData();
    }

    @Override
    protected void onCreateComponent(View view) {
        LegalNavigationBar title_bar = (LegalNavigationBar) view.findViewById(R.id.view_navigation_bar);
        title_bar.setTitleText(R.string.middle_title);

        this.mCategoryList = (ExpandableListView) view.findViewById(R.id.category_list);
        // Null removes the default expand arrow, and the lines below draw a 1-pixel divider from
        // the banner background drawable.
        mCategoryList.setGroupIndicator(null);
        mCategoryList.setDivider(this.getResources().getDrawable(R.drawable.crop_image_banner_bg));
        mCategoryList.setDividerHeight(1);
    }

    private void initData() {
        // This dialog is closed in both onRequestSuccess and onRequestFailure.
        showProgressDialog();
        AjaxParams params = new AjaxParams();

        post("judge", "getCategoryByLevel2ByFW", params);
    }

    @Override
    protected void onRequestSuccess(final LegalComm comm) {
        // Any code other than "0" shows the server message instead. In every case the progress
        // dialog is dismissed at the end.
        if (comm.getCode().equals("0")) {
            if ("getCategoryByLevel2ByFW".equals(comm.getTag())) {
                JSONArray ja = comm.getList();
                List<LegalCategoryInfo> list = new ArrayList<LegalCategoryInfo>();
                // Null entries are skipped, and the rest keep server order, which becomes the
                // group and child order.
                for (int i = 0; i < ja.size(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    if (obj != null) {
                        LegalCategoryInfo bean = new LegalCategoryInfo();

                        bean.setCategory_info_id(ConvertUtil.stringToLong(obj.getString("category_info_id")));
                        bean.setCategory_info_title(obj.getString("category_info_title"));
                        bean.setImg_path(obj.getString("img_path"));
                        bean.setParent_id(ConvertUtil.stringToLong(obj.getString("parent_id")));
                        bean.setIntro(obj.getString("intro"));
                        // lft and rgt are nested-set bounds, used in onChildClick to tell leaves
                        // from categories that have descendants.
                        bean.setLft(obj.getInteger("lft"));
                        bean.setRgt(obj.getInteger("rgt"));
                        bean.setIntro(obj.getString("intro"));
                        bean.setMemo(obj.getString("memo"));

                        list.add(bean);
                    }
                }
                handleResult(list);
            } else if ("addUserQuestion".equals(comm.getTag())) {
                // mSelectedCategoryID was set before the request was posted, so it names the leaf
                // that was just submitted.
                Bundle extras = new Bundle();
                extras.putString("type", "FW");
                extras.putString("selectedCategoryID", this.mSelectedCategoryID);

                showActivity(LegalQuestionInfoActivity.class, extras);
            }
        } else {
            showMessage(comm.getMessage());
        }
        dissmissProgressDialog();
    }

    @Override
    protected void onRequestFailure(Throwable t, int errorNo, String message) {
        dissmissProgressDialog();
    }

    /**
     * Roots are entries with parent_id 0, and each root's children are entries whose parent_id
     * equals the root's id; deeper descendants join no group. Example: {1,p0},{2,p0},{5,p1},{9,p5}
     * gives group 1 with child 5 and group 2 with no children, and 9 is left out.
     */
    private void handleResult(List<LegalCategoryInfo> list) {
        List<LegalCategoryInfo> mResultsData = queryCategory(list, 0);
        // Clearing first keeps a repeated response from duplicating groups.
        mCategoryData.clear();

        for (LegalCategoryInfo info : mResultsData) {
            LegalCategoryBean parent = new LegalCategoryBean();
            parent.setParentCategory(info);
            // The cast holds because queryCategory always builds an ArrayList.
            parent.setChildCategorys((ArrayList<LegalCategoryInfo>) queryCategory(list, info.getCategory_info_id()));
            mCategoryData.add(parent);
        }
        // A new adapter is created on each response rather than the old one being notified.
        mAdapater = new LegalExpandableListAdapter(getActivity(), mCategoryData);
        mCategoryList.setAdapter(mAdapater);
        mCategoryList.setOnChildClickListener(onChildClickListener);
        mCategoryList.setOnGroupClickListener(onGroupClickListener);
        mCategoryList.setOnGroupExpandListener(onGroupExpandListener);
    }

    /**
     * Linear scan that keeps input order, so handleResult makes roots × list-size comparisons.
     */
    private List<LegalCategoryInfo> queryCategory(List<LegalCategoryInfo> list, long id) {
        List<LegalCategoryInfo> results = new ArrayList<LegalCategoryInfo>();
        for (LegalCategoryInfo info : list) {
            if (info.getParent_id() == id) results.add(info);
        }
        return results;
    }

    /**
     * Position of the last expanded group; -1 until a group has been expanded.
     */
    private int lastItem = -1;
    private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // Keeps at most one group open: expanding 2 while 0 is open collapses 0 and records 2,
            // and expanding the recorded group again collapses nothing.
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
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            // Returning false lets the ExpandableListView do its default expand or collapse.
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
            boolean isEnd = true;

            if(!isLogin()) {
                Bundle extras = new Bundle();
                extras.putBoolean("params", true);
                showActivity(LegalLoginActivity.class, extras);
            } else {
                LegalCategoryInfo info = mCategoryData.get(groupPosition).getChildCategorys().get(childPosition);
                // Under nested-set numbering, a node without descendants has rgt equal to lft + 1.
                // With lft 5 and rgt 6 the node is a leaf and is submitted; with lft 5 and rgt 10
                // it has descendants and opens the tabbed screen with this id as parent_id.
                if (info.getLft() + 1 != info.getRgt()) isEnd = false;
                if (isEnd) {
                    saveUserQuestion(info);
                } else {
                    // Sets the shared Global.categoryType before the tabbed screen starts, and the
                    // value stays for any later reader.
                    Global.categoryType = 2;

                    Intent intent = new Intent(getActivity(), LegalQuestionWithTabActivity.class);
                    intent.putExtra("category_info_title", info.getCategory_info_title());
                    intent.putExtra("parent_id", info.getCategory_info_id());
                    startActivityForResult(intent, 0);
                }
            }
            return false;
        }
    };

    private void saveUserQuestion(LegalCategoryInfo info) {
        // Stored before posting so the "addUserQuestion" success branch can forward it.
        mSelectedCategoryID = ConvertUtil.objectToString(info.getCategory_info_id());
        AjaxParams params = new AjaxParams();

        // userID comes from shared Global state; the other values are copied from the tapped leaf
        // category.
        params.put("userID", Global.userID);
        params.put("categoryID", ConvertUtil.objectToString(info.getCategory_info_id()));
        params.put("title", info.getCategory_info_title());
        params.put("imgPath", info.getImg_path());
        params.put("intro", info.getIntro());
        params.put("memo", info.getMemo());

        post("judge", "addUserQuestion", params);
    }
}
