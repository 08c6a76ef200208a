/*
 * Shows one info item, identified by Intent extras, as pager tabs of LegalFragmentInfoDetail
 * pages. onLoading reads the extras, sets up the navigation bar and its favorite, back and chat
 * icons, and builds tab titles and fragments as parallel lists for LegalCategoryPagerAdapter. It
 * then posts a read-count request and, for logged-in users, a favorite-state request. Replies come
 * back through onRequestSuccess, where the result tag decides how the favorite icon changes. The
 * favorite and chat icons both send a logged-out user to LegalLoginActivity instead.
 */
package com.quanenix.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanenix.info.adapter.LegalCategoryPagerAdapter;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.PagerSlidingTabStrip;
import com.quanenix.info.ctrl.SwipeBackFragmentActivity;
import com.quanenix.info.fragment.LegalFragmentInfoDetail;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.http.AjaxParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class LegalInfoDetailActivity extends SwipeBackFragmentActivity {

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mPagerTab;
	private List<String> mTabTitles;
	private List<Fragment> mFragPagers;
	private LegalCategoryPagerAdapter mPagerAdapter;

	private ImageView mIconView;
	private ImageView view_navigation_bar_lawyer;
	private ImageView mIconView_back;

	private String mInfoID;

	private String mInfoTitle;

	private String mImgPath;

	private String mJudgeID;
	
	private String mAuthor;
	
	private String mCompany;
	
	private Long mInfoDate;
	
	/**
	 * Stays 0 unless the "info_source_type" extra is set; it is sent as the sourceType string on
	 * the read-count request.
	 */
	private int mSourceType = 0;

	private String mType;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_info_detail;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		// String extras that are missing come back as null. getLongExtra falls back to 0 and is
		// boxed, so mInfoDate is never null after this point.
		mInfoID = getIntent().getStringExtra("info_id");
		mInfoTitle = getIntent().getStringExtra("title");
		mImgPath = getIntent().getStringExtra("imgPath");
		mJudgeID = getIntent().getStringExtra("judge_id");
		mAuthor = getIntent().getStringExtra("author");
		mCompany = getIntent().getStringExtra("company");
		mInfoDate = getIntent().getLongExtra("info_date", 0);
		mSourceType = getIntent().getIntExtra("info_source_type", 0);

		mType = getIntent().getStringExtra("info_type");

		LegalNavigationBar navigationBar = (LegalNavigationBar) this
				.findViewById(R.id.view_navigation);
		// Comparing the constant first keeps a null mType from throwing. For "ZW" the bar is
		// hidden but still gets a title; any other type, null included, shows the bar with the
		// detail title.
		if ("ZW".equals(mType)) {
			navigationBar.setVisibility(View.GONE);
			navigationBar.setTitleText("办事指南");
		} else {
			navigationBar.setVisibility(View.VISIBLE);
			navigationBar.setTitleText(R.string.title_info_detail);
		}

		mIconView = (ImageView) this
				.findViewById(R.id.view_navigation_bar_favorite);
		mIconView.setImageResource(R.drawable.legal_favorite);
		mIconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A logged-out tap opens the login screen with "params" set to true and an upward
				// animation. The user has to tap again after logging in.
				if (!isLogin()) {

					Bundle extras = new Bundle();
					extras.putBoolean("params", true);
					showActivity(LegalLoginActivity.class, extras);
					enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);
				} else {
					favorite();
				}
			}
		});

		mIconView_back = (ImageView) this
				.findViewById(R.id.view_navigation_bar_back);
		mIconView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		view_navigation_bar_lawyer = (ImageView) this
				.findViewById(R.id.view_navigation_bar_lawyer);
		view_navigation_bar_lawyer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isLogin()) {

					Bundle extras = new Bundle();
					extras.putBoolean("params", true);
					showActivity(LegalLoginActivity.class, extras);
					enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);
				} else {
					// The 维权指导 chat opens only when RongIM has an instance; otherwise the tap does
					// nothing.
					if (RongIM.getInstance() != null) {
						if ("KEFU1446454987182".equals("KEFU1446454987182")) {
							RongIM.getInstance().startCustomerServiceChat(
									LegalInfoDetailActivity.this,
									"KEFU1446454987182", "维权指导");

						} else {
							RongIM.getInstance().startConversation(
									LegalInfoDetailActivity.this,
									Conversation.ConversationType.APP_PUBLIC_SERVICE,
									"KEFU1446454987182", "维权指导");
						}
					}
				}
			}
		});

		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		mPagerTab = (PagerSlidingTabStrip) this.findViewById(R.id.info_tabs);
		mTabTitles = new ArrayList<String>();
		mFragPagers = new ArrayList<Fragment>();
		// Titles and fragments are added in the same order, so the title at index i labels the
		// fragment at index i. "ZW" gets a single page of type 0, titled with the item title.
		if ("ZW".equals(mType)) {
			mTabTitles.add(mInfoTitle);

			LegalFragmentInfoDetail frag = new LegalFragmentInfoDetail();
			Bundle bundle = new Bundle();
			bundle.putString("info_id", mInfoID);
			bundle.putString("title", mInfoTitle);
			bundle.putString("judge_id", mJudgeID);
			bundle.putInt("type", 0);
			frag.setArguments(bundle);
			mFragPagers.add(frag);
		} else {
			mTabTitles.add("案 情");
			mTabTitles.add("焦 点");
			mTabTitles.add("裁 判");
			mTabTitles.add("法 点");
			// Each fragment's "type" argument matches its tab's position; for example i = 2 is the
			// 裁 判 tab with type 2.
			for (int i = 0; i < 4; i++) {
				LegalFragmentInfoDetail frag = new LegalFragmentInfoDetail();
				Bundle bundle = new Bundle();
				bundle.putString("info_id", mInfoID);
				bundle.putString("title", mInfoTitle);
				bundle.putString("judge_id", mJudgeID);
				bundle.putInt("type", i);
				frag.setArguments(bundle);
				mFragPagers.add(frag);
			}
		}
		mPagerAdapter = new LegalCategoryPagerAdapter(
				this.getSupportFragmentManager(), mTabTitles, mFragPagers);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerTab.setViewPager(mViewPager);

		dissmissProgressDialog();
		
		// One params object serves both posts. The read count is sent on every visit, using
		// Global.userID as it currently stands together with the device number.
		AjaxParams params = new AjaxParams();
		params.put("infoID", mInfoID);
		params.put("userID", Global.userID);
		params.put("sourceType", String.valueOf(mSourceType));
		params.put("deviceNo", Global.deviceNo);
		post("judge", "addInfoReadQty", params);

		// Logged-out users skip the state query, so the icon keeps the unselected legal_favorite
		// image set earlier.
		if (isLogin()) {

			post("judge", "getUserFavoritesInfoState", params);
		}
	}

	/**
	 * Sends the full item metadata. mCompany goes under the key "court", and the date is the
	 * decimal millisecond string, "0" when the extra was absent.
	 */
	private void favorite() {

		AjaxParams params = new AjaxParams();
		params.put("infoID", mInfoID);
		params.put("userID", Global.userID);
		params.put("imgPath", mImgPath);
		params.put("title", mInfoTitle);
		params.put("info_date", mInfoDate.toString());
		params.put("judgeID", mJudgeID);
		params.put("author", mAuthor);
		params.put("court", mCompany);
		post("judge", "userFavoritesInfo", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm result) {
		dissmissProgressDialog();
		if (result.getCode().equals("0")) {

			if ("getUserFavoritesInfoState".equals(result.getTag())) {

				if ("0".equals(result.getMessage())) {

					mIconView.setImageResource(R.drawable.legal_favorite);
				} else {

					mIconView.setImageResource(R.drawable.legal_favorite_pressed);
				}
			}else if ("del".equals(result.getTag())) {
				
				mIconView.setImageResource(R.drawable.legal_favorite);
				Toast.makeText(LegalInfoDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}else if ("add".equals(result.getTag())) {
				
				mIconView.setImageResource(R.drawable.legal_favorite_pressed);
				Toast.makeText(LegalInfoDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onRequestFailure(Throwable exception, int errorNo, String strMsg) {
		// A failure only dismisses the progress dialog, so the favorite icon keeps whatever state
		// it last had.
		dissmissProgressDialog();
	}
}
