/*
 * Lists the signed-in user's own questions in a pull-to-refresh list that pages by offset.
 * onLoading wires the views and sends the first "me"/"getQuestion" request with startRows "0".
 * Each later pull from the end asks for the next page, using the number of rows mAdapter already
 * holds as the offset. onRequestSuccess turns the returned JSON array into LegalUserQuestion beans
 * and hands them to refreshListView, which builds the adapter on the first page and appends later
 * pages. Tapping a row opens the question's details, or the login screen when no one is signed in.
 */
package com.quanenix.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.info.adapter.LegalUserQuestionListAdapter;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.model.LegalUserQuestion;
import com.quanenix.info.util.ConvertUtil;
import com.quanenix.info.util.DateUtil;
import com.welsatro.andbase.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class LegalMeQuestionActivity extends SwipeBackActivity {
    private PullToRefreshListView refreshScrollView;

    /**
     * Holds every row loaded so far; its size doubles as the paging offset. Null means the next
     * successful response starts a fresh list instead of appending.
     */
    private LegalUserQuestionListAdapter mAdapter;

    private View mLayoutEmpty;
    private TextView mTxtEmptyTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.legal_layout_judge;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        LegalNavigationBar navigationBar = (LegalNavigationBar)findViewById(R.id.view_navigation_bar);
        navigationBar.setTitleText(R.string.me_my_question);
        navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);

        // Only refreshListView makes this visible, when the adapter ends up with zero rows; each
        // successful getQuestion response hides it first.
        mLayoutEmpty = findViewById(R.id.search_layout_empty);
        mTxtEmptyTitle = (TextView)mLayoutEmpty.findViewById(R.id.list_empty_txtEmtpyTitle);

        refreshScrollView = (PullToRefreshListView) findViewById(R.id.refreshScrollView);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 仅支持上拉加载更多
        refreshScrollView.setOnRefreshListener(onRefreshListener);

        View headerView = findViewById(R.id.header_view);
        if(headerView != null) {
            headerView.bringToFront();
        }

        initData();
    }

    private void invisibleEmptyLayout() {
        mLayoutEmpty.setVisibility(View.GONE);
    }

    private void visibleEmptyLayout() {
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mTxtEmptyTitle.setText(R.string.no_data_question);
    }

    private void initData() {
        // Clearing the adapter first makes the coming response replace the list rather than append
        // to it.
        mAdapter = null;

        showProgressDialog();
        initList();
    }

    private void initList() {
        initListFromServer("0");
    }

    /**
     * startRows is the number of rows the list already holds, sent as a string; both the first
     * load and a reset pass "0".
     */
    private void initListFromServer(String startRows) {
        AjaxParams params = getParams_2();
        params.put("startRows", startRows);
        post("me", "getQuestion", params);
    }

    @Override
    protected void onRequestSuccess(LegalComm comm) {
        // Ends the pull animation on every response, error codes included, so the list can be
        // pulled again.
        refreshScrollView.onRefreshComplete();

        if (comm.getCode().equals("0")) {
            if ("getQuestion".equals(comm.getTag())) {
                JSONArray ja = comm.getList();
                List<LegalUserQuestion> list = new ArrayList<LegalUserQuestion>();
                // Null entries are skipped; ids go through ConvertUtil, and add_datetime is
                // converted to a display date before it is stored as info_date.
                for (int i = 0; i < ja.size(); i ++) {
                    JSONObject obj = ja.getJSONObject(i);
                    if(obj != null) {
                        LegalUserQuestion bean = new LegalUserQuestion();
                        bean.setUser_question_id(ConvertUtil.stringToLong(obj.getString("user_question_id")));
                        bean.setCategory_info_id(ConvertUtil.stringToLong(obj.getString("category_info_id")));
                        bean.setCategory_info_title(obj.getString("category_info_title"));
                        bean.setImg_path(obj.getString("img_path"));
                        bean.setIntro(obj.getString("intro"));
                        bean.setMemo(obj.getString("memo"));
                        bean.setInfo_date(DateUtil.convertPeriodToDateString(ConvertUtil.objectToLong(obj.getString("add_datetime"))));
                        list.add(bean);
                    }
                }

                invisibleEmptyLayout();
                refreshListView(list);
            }
        } else {
            showMessage(comm.getMessage());
        }

        dissmissProgressDialog();
    }

    @Override
    protected void onRequestFailure(Throwable t, int errorNo, String strMsg) {
        // On a network failure the list keeps its current rows; only the refresh state and the
        // dialog are reset.
        refreshScrollView.onRefreshComplete();

        dissmissProgressDialog();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Dropping the adapter makes the reload rebuild the list from row 0.
            mAdapter = null;

            showProgressDialog();
            initList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With no adapter yet (the first load failed, or a reset is pending) the pull restarts
            // from row 0. Otherwise the offset is the loaded count: with 20 rows held, startRows
            // is "20".
            if (mAdapter == null) {
                showProgressDialog();
                initList();
            } else {
                initListFromServer(ConvertUtil.objectToString(mAdapter.getList().size()));
            }
        }

    };

    private void refreshListView(List<LegalUserQuestion> list) {
        if (mAdapter == null) {
            mAdapter = new LegalUserQuestionListAdapter(this, list);
            mAdapter.setOnItemClick(onItemClickListener);
            refreshScrollView.setAdapter(mAdapter);
        } else {
            // A page is appended when the adapter's first item is null, or when the new page is
            // non-empty and its first question id differs from the adapter's first. A response
            // that repeats the head of the list is thus dropped instead of duplicated, and an
            // empty page changes nothing.
            if(mAdapter.getItem(0) == null || (list != null && list.size() > 0 && list.get(0).getUser_question_id() != mAdapter.getItem(0).getUser_question_id())) {
                mAdapter.addItem(list);
            }
        }

        if(mAdapter.getCount() == 0) {
            visibleEmptyLayout();
        }
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast assumes the row's tag holds a LegalUserQuestion; rows without a tag are
            // ignored.
            Object obj = view.getTag();
            if (obj != null) {
                LegalUserQuestion info = (LegalUserQuestion) obj;
                onItemClick(info);
            }
        }
    };

    private void onItemClick(LegalUserQuestion info) {
        // Guests go to LegalLoginActivity with a "params" flag of true and an upward entry
        // animation. Signed-in users open LegalQuestionInfoActivity for the question's category
        // with type "ME".
        if(!isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("params", true);
            showActivity(LegalLoginActivity.class, bundle);

            enterActivityAnim(BaseActivity.ActivityAnim.ENTER_UP);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", info.getCategory_info_title());
            bundle.putString("selectedCategoryID", ConvertUtil.objectToString(info.getCategory_info_id()));
            bundle.putString("type", "ME");
            showActivity(LegalQuestionInfoActivity.class, bundle);
        }
    }

}
