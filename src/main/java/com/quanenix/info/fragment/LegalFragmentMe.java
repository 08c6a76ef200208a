/*
 * Builds the "me" tab: it binds the phone label and the login row, sends every row's click to
 * onClick, and puts a badge on the messages row. The login state is read again on every resume, so
 * the tab reflects a login or logout that happened on another screen. Rows that need a user go
 * through showWithLogin, which opens the login screen instead when no one is logged in; the other
 * rows open their screens directly.
 */
package com.quanenix.info.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.quanenix.info.BaseFragmentActivity;
import com.quanenix.info.LegalLoginActivity;
import com.quanenix.info.LegalMeAboutActivity;
import com.quanenix.info.LegalMeFavoritesActivity;
import com.quanenix.info.LegalMeFeedbackActivity;
import com.quanenix.info.LegalMeOrderActivity;
import com.quanenix.info.LegalMeQuestionActivity;
import com.quanenix.info.LegalModifyPasswordActivity;
import com.quanenix.info.LegalQuestionActivity;
import com.quanenix.info.R;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.rong.ConversationListActivity;
import com.quanenix.info.util.Global;

/**
 * The "me" tab: the logged-in phone or a login row, and the rows to the user's screens.
 */
public class LegalFragmentMe extends LegalBaseFragment implements View.OnClickListener {

	/** Unread chat messages, set by the main screen's receiver. */
	public static int mMsgCount = 0;
	/** The badge on the messages row while this tab is shown. */
	public static BadgeView mBadge;

	private TextView mTelView;
	private View mLoginRow;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_me;
	}

	@Override
	protected void onCreateComponent(View view) {
		LegalNavigationBar navigationBar =
				(LegalNavigationBar) view.findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.me_title);
		mTelView = (TextView) view.findViewById(R.id.txt_me_tel);
		mLoginRow = view.findViewById(R.id.layout_me_login);
		// Every id here needs a case in onClick or it falls to the default, which opens the login
		// screen. The login row itself depends on that default.
		int[] rows = { R.id.layout_me_login, R.id.layout_me_favorite, R.id.layout_me_order, R.id.layout_me_question,
				R.id.layout_me_ask, R.id.layout_me_message, R.id.layout_me_password, R.id.layout_me_feedback,
				R.id.layout_me_about };
		for (int id : rows) {
			view.findViewById(id).setOnClickListener(this);
		}
		// A new badge replaces the static one each time the view is built. The count stored so far
		// is shown at once, so unread messages that arrived while the tab was away still appear.
		mBadge = new BadgeView(getActivity());
		mBadge.setTargetView(view.findViewById(R.id.txt_me_message));
		mBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		if (mMsgCount > 0) {
			mBadge.setBadgeCount(mMsgCount);
		}
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read here rather than in onCreateComponent, because the user may log in or out on
		// another screen while this view still exists.
		boolean login = isLogin();
		mTelView.setText(Global.tel);
		mTelView.setVisibility(login ? View.VISIBLE : View.GONE);
		mLoginRow.setVisibility(login ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Cleared together with the view, so that the static field does not keep the destroyed
		// view's badge, and the activity it was built with, alive.
		mBadge = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// The login row has no case of its own and ends in the default, which opens the login
		// screen.
		switch (v.getId()) {
		case R.id.layout_me_favorite:
			showWithLogin(LegalMeFavoritesActivity.class);
			break;
		case R.id.layout_me_order:
			showWithLogin(LegalMeOrderActivity.class);
			break;
		case R.id.layout_me_question:
			showWithLogin(LegalMeQuestionActivity.class);
			break;
		case R.id.layout_me_password:
			showWithLogin(LegalModifyPasswordActivity.class);
			break;
		case R.id.layout_me_feedback:
			showWithLogin(LegalMeFeedbackActivity.class);
			break;
		case R.id.layout_me_ask:
			showActivity(LegalQuestionActivity.class, null);
			break;
		case R.id.layout_me_message:
			showActivity(ConversationListActivity.class, null);
			break;
		case R.id.layout_me_about:
			showActivity(LegalMeAboutActivity.class, null);
			break;
		default:
			showWithLogin(null);
			break;
		}
	}

	/**
	 * Opens the screen, or the login screen when no user is logged in (or no screen is given).
	 */
	private void showWithLogin(Class<?> cls) {
		if (cls != null && isLogin()) {
			showActivity(cls, null);
			enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_LEFT);
		} else {
			Bundle extras = new Bundle();
			// Every route from this tab into the login screen passes the boolean extra "params" as
			// true and slides the screen up. A screen opened for a logged-in user enters from the
			// left instead.
			extras.putBoolean("params", true);
			showActivity(LegalLoginActivity.class, extras);
			enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);
		}
	}
}
