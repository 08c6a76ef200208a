/*
 * Lets a signed-in user change their password. The submit handler checks the three fields in
 * order, stops at the first failure with a message, and otherwise posts "me"/"modifyPassword" with
 * the old and new values. On a success code the server's reply message is saved as the stored
 * password, both in the "userinfo" preferences and in Global.password, before the screen closes.
 * Any other code shows that message, and a network failure shows the generic error.
 */
package com.quanenix.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.CheckUtil;
import com.quanenix.info.util.Global;
import com.quanenix.info.util.UtilHelper;
import com.welsatro.andbase.http.AjaxParams;

/**
 * 修改密码
 */
public class LegalModifyPasswordActivity extends SwipeBackActivity {
    private EditText mOldEt;
    private EditText mNewEt;
    private EditText mNewEt2;

    @Override
    protected int getLayoutId() {
        return R.layout.legal_layout_me_modify_password;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        LegalNavigationBar navigationBar = (LegalNavigationBar)findViewById(R.id.view_navigation_bar);
        navigationBar.setTitleText(R.string.title_me_setting_pwd);
        navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);

        mOldEt = (EditText) findViewById(R.id.editText_password);
        mNewEt= (EditText) findViewById(R.id.editText_password_new);
        mNewEt2 = (EditText) findViewById(R.id.editText_password_new_second);

        UtilHelper.showSoftKeyPadDelayed(this, mOldEt);
    }

    /**
     * Only the button_submit id is handled; any other view passed here does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                String oldPwd = mOldEt.getText().toString();
                if(TextUtils.isEmpty(oldPwd)) {
                    showMessage("请输入原密码");
                    return;
                }

                String newPwd = mNewEt.getText().toString();
                if(TextUtils.isEmpty(newPwd)) {
                    showMessage("请输入新密码！");
                    return;
                }

                // Empty input has already returned above, so this enforces a length of 6 to 16
                // characters: 5 or 17 characters are rejected, while 6 and 16 pass.
                if((newPwd.length() > 0 && newPwd.length() < 6) || newPwd.length() > 16) {
                    showMessage("密码为6-16位数字，字母及其他符号的组合!");
                    return;
                }

                // Rejected whenever CheckUtil.isChiness reports true for the new password, with
                // the same format message.
                if(CheckUtil.isChiness(newPwd)) {
                    Toast.makeText(this, "密码为6-16位数字，字母及其他符号的组合!", Toast.LENGTH_SHORT).show();
                    return;
                }

                String newPwd2 = mNewEt2.getText().toString();
                if(TextUtils.isEmpty(newPwd2)) {
                    Toast.makeText(this, "请再次输入新密码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Requires an exact, case-sensitive match between the two new-password fields.
                if(!newPwd.equals(newPwd2)) {
                    Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }

                AjaxParams params = getParams_2();
                params.put("oldPassword", oldPwd);
                params.put("newPassword", newPwd);
                post("me", "modifyPassword", params);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(LegalComm comm) {
        if("0".equals(comm.getCode())) {
            SharedPreferences per = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = per.edit();
            // The stored value is comm.getMessage(), not the typed newPwd, so later readers of
            // "password" get whatever the server returned. commit writes synchronously, before
            // finish runs.
            editor.putString("password", comm.getMessage());
            editor.commit();

            Global.password = comm.getMessage();

            Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRequestFailure(Throwable t, int errorNo, String strMsg) {
        showErrorMessage();
    }
}
