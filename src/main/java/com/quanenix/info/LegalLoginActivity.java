/*
 * Logs in with phone and password against common/loginTel, and also starts the register and reset
 * paths. A success answer carries the user fields in its message. They go to Global and the
 * "userinfo" preferences, the chat connection is opened and the sign-in is reported to analytics
 * before the screen closes. The register and code screens are started for a result, and a
 * RESULT_OK from either closes this screen with RESULT_OK too.
 */
package com.quanenix.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.rong.RongUtils;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.http.AjaxParams;

/**
 * 登录
 */
public class LegalLoginActivity extends SwipeBackActivity {
	private EditText editText_mobile;
	private EditText editText_password;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_login;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_login);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);
		editText_mobile = (EditText) findViewById(R.id.editText_mobile);
		editText_password = (EditText) findViewById(R.id.editText_password);
	}

	public void onClick(View v) {
		// Spaces are removed first, so "138 0000 0000" is sent as "13800000000"; every click reads
		// it, the register one too.
		String tel = editText_mobile.getText().toString().replace(" ", "");
		switch (v.getId()) {
		case R.id.button_login:
			if (TextUtils.isEmpty(tel)) {
				showMessage("请输入手机号");
			} else if (TextUtils.isEmpty(editText_password.getText())) {
				showMessage("请输入密码");
			} else {
				AjaxParams params = new AjaxParams();
				params.put("mobile", tel);
				params.put("password", editText_password.getText().toString());
				post("common", "loginTel", params);
			}
			break;
		case R.id.textview_register:
			// Registering needs no phone, so an empty tel is passed as it stands.
			Intent register = new Intent(this, LegalRegisterActivity.class);
			register.putExtra("tel", tel);
			startActivityForResult(register, 0);
			enterActivityAnim(ActivityAnim.ENTER_LEFT);
			break;
		case R.id.textview_forget:
			if (TextUtils.isEmpty(tel)) {
				showMessage("请输入手机号");
			} else {
				Intent forget = new Intent(this, LegalVerificationCodeActivity.class);
				forget.putExtra("tel", tel);
				// On this path the code screen gets type 1.
				forget.putExtra("type", 1);
				startActivityForResult(forget, 0);
				enterActivityAnim(ActivityAnim.ENTER_LEFT);
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		if ("0".equals(comm.getCode())) {
			// Fields are read by index: 0 user id, 1 phone, 2 password, 4 chat token. Index 3 is
			// not read, so the message needs at least five fields.
			String[] userInfo = comm.getMessage().split(",");
			Global.userID = userInfo[0];
			Global.tel = userInfo[1];
			Global.password = userInfo[2];
			Global.rongToken = userInfo[4];
			SharedPreferences.Editor editor = getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
			editor.putString("tel", Global.tel);
			editor.putString("password", Global.password);
			editor.putString("rongToken", Global.rongToken);
			// commit writes synchronously, so the stored login is on disk before the screen
			// closes.
			editor.commit();
			// Connects only when Global.rongSuccess is 0 and the answer held a token.
			if (Global.rongSuccess == 0 && !TextUtils.isEmpty(Global.rongToken)) {
				RongUtils.connect(this, Global.rongToken);
			}
			MobclickAgent.onProfileSignIn(Global.userID);
			finish();
		} else {
			showMessage(comm.getMessage());
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		showErrorMessage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK closes this screen; other codes, such as 999 from the reset path, keep it
		// open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
