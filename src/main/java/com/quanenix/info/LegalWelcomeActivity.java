/*
 * Shows a welcome image for a fixed pause, then tries an automatic login with the phone number and
 * password stored in the "userinfo" preferences, and opens the main screen. onLoading starts a 1.5
 * second animation whose end calls login() and then finish(). login() posts the request and
 * navigates at once, and the reply arrives in onRequestSuccess or onRequestFailure. On a "0" reply
 * the user fields are copied into Global, the chat connection is opened, and the token is saved
 * back to the same preferences.
 */
package com.quanenix.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.rong.RongUtils;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.http.AjaxParams;

/**
 * 欢迎界面
 */
public class LegalWelcomeActivity extends BaseActivity {
	private ImageView imgWelcome = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quanenix.info.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_welcome;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quanenix.info.BaseActivity#onLoading(android.os.Bundle)
	 */
	@Override
	protected void onLoading(Bundle savedInstanceState) {
		imgWelcome = (ImageView) findViewById(R.id.image_welcome);
		// Start and end alpha are both 0.9, so the image never fades; the animation only serves as
		// a 1500 ms timer for onAnimationEnd.
		AlphaAnimation anima = new AlphaAnimation(0.9f, 0.9f);
		anima.setDuration(1500);
		imgWelcome.startAnimation(anima);
		anima.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// The welcome background is set when the animation starts, so it is on screen for
				// the whole timed pause.
				imgWelcome.setBackgroundResource(R.drawable.legal_bg_welcome);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// login() runs before finish(), so the main activity is launched while this one
				// still exists; the welcome screen is then closed and leaves the back stack.
				login();
				finish();
			}
		});
	}

	/**
	 * 登录
	 */
	private void login() {
		// 读取保存的登录信息
		SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Missing values default to empty strings, so a first launch still posts the request, with
		// an empty mobile and password.
		String tel = per.getString("tel", "");
		String password = per.getString("password", "");
		// 请求参数 电话，密码
		AjaxParams params = new AjaxParams();
		params.put("mobile", tel);
		params.put("password", password);
		post("common", "loginTelAuto", params);

		// 跳转
		Bundle bundle = new Bundle();
		// Navigation does not wait for the login reply; the main screen opens with target FIRST
		// whatever the result.
		bundle.putSerializable("target", LegalMainFragmentActivity.ViewerState.FIRST);
		showActivity(LegalMainFragmentActivity.class, bundle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quanenix.info.BaseActivity#onRequestSuccess(com.quanenix.info.model.
	 * LegalComm)
	 */
	@Override
	protected void onRequestSuccess(LegalComm comm) {
		dissmissProgressDialog();
		// Only code "0" changes any state; any other code just closes the progress dialog, the
		// same as a failure.
		if (comm.getCode().equals("0")) {
			// The message is a comma list: field 0 is the user id, 1 the phone, 2 the stored
			// password value, 4 the chat token, and field 3 is not read. For "u1,t,p,x,k" this
			// stores u1, t, p and token k. At least five fields are required.
			String[] userInfo = comm.getMessage().split(",");
			String userID = userInfo[0];
			String tel = userInfo[1];
			String md5Password = userInfo[2];
			String rongToken = userInfo[4];
			Global.userID = userID;
			Global.tel = tel;
			Global.password = md5Password;
			Global.rongToken = rongToken;
			// Connects through RongUtils only while Global.rongSuccess is 0 and the token is
			// non-empty.
			if (Global.rongSuccess == 0) {
				if (!TextUtils.isEmpty(Global.rongToken)) {
					RongUtils.connect(this, rongToken);
				}
			}
			SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = per.edit();
			editor.putString("rongToken", rongToken);
			// commit() writes synchronously, so the token is stored before the sign-in is reported
			// to MobclickAgent.
			editor.commit();
			// 设置“用户帐号”
			MobclickAgent.onProfileSignIn(userID);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quanenix.info.BaseActivity#onRequestFailure(java.lang.Throwable,
	 * int, java.lang.String)
	 */
	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		dissmissProgressDialog();
	}
}
