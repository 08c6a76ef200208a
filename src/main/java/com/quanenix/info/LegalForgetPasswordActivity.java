/*
 * Resets the password. The two fields are checked in order, and only when all checks pass are the
 * phone and code from the intent posted with the new password to common/resetPassword. The first
 * failing check shows its message and stops; on a success code the screen returns 999 and closes.
 */
package com.quanenix.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.CheckUtil;
import com.welsatro.andbase.http.AjaxParams;

/**
 * 重置密码: a new password given twice, after the phone was verified by a code.
 */
public class LegalForgetPasswordActivity extends SwipeBackActivity {
	private EditText mNewEt;
	private EditText mNewEt2;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_forget_password;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_forget_password);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
				LegalNavigationBar.ControlType.BACK_BUTTON);
		mNewEt = (EditText) findViewById(R.id.editText_password_new);
		mNewEt2 = (EditText) findViewById(R.id.editText_password_new_second);
	}

	public void onClick(View v) {
		if (v.getId() != R.id.button_submit) {
			return;
		}
		String newPwd = mNewEt.getText().toString();
		String newPwd2 = mNewEt2.getText().toString();
		// The checks run in this order: not empty, length 6 to 16 inclusive with
		// CheckUtil.isChiness false, repeat not empty, then both equal. For example "abc12" has 5
		// characters and stops at the length check.
		if (TextUtils.isEmpty(newPwd)) {
			showMessage("请输入新密码！");
		} else if (newPwd.length() < 6 || newPwd.length() > 16 || CheckUtil.isChiness(newPwd)) {
			showMessage("密码为6-16位数字，字母及其他符号的组合!");
		} else if (TextUtils.isEmpty(newPwd2)) {
			showMessage("请再次输入新密码！");
		} else if (!newPwd.equals(newPwd2)) {
			showMessage("两次密码不一致！");
		} else {
			AjaxParams params = new AjaxParams();
			// tel and code are not read from the screen but from the intent, so the starting
			// screen must put both.
			params.put("tel", getIntent().getStringExtra("tel"));
			params.put("password", newPwd);
			params.put("code", getIntent().getStringExtra("code"));
			post("common", "resetPassword", params);
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		// The server message is shown for success and error codes alike; only code "0" closes the
		// screen.
		showMessage(comm.getMessage());
		if ("0".equals(comm.getCode())) {
			// 999: the code screen hands it on and the login screen stays open for the new password
			setResult(999);
			finish();
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		showErrorMessage();
	}
}
