/*
 * Collects feedback text and posts it as "content" to the "me"/"sendFeedback" request. The submit
 * click checks the text first: empty text or more than 250 characters shows a toast and refocuses
 * the field, and only valid text is sent. On reply code "0" the server's message is shown and the
 * screen closes. Other codes show the message and keep the screen open, and a network failure
 * shows a generic error.
 */
package com.quanenix.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.welsatro.andbase.http.AjaxParams;

/**
 * 意见反馈
 * 
 */
public class LegalMeFeedbackActivity extends SwipeBackActivity {
	private RadioButton radioType1, radioType2, radioType3;

	private EditText editFeedback;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_me_feedback;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_me_setting_feedback);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);
		radioType1 = (RadioButton) findViewById(R.id.me_settings_feedback_rb1);
		radioType2 = (RadioButton) findViewById(R.id.me_settings_feedback_rb2);
		radioType3 = (RadioButton) findViewById(R.id.me_settings_feedback_rb3);

		editFeedback = (EditText) findViewById(R.id.me_settings_feedback_edit);
	}

	/**
	 * Only the submit button id is handled; clicks from any other view fall through and do
	 * nothing.
	 */
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.com_edit_submit:
			String feedback = editFeedback.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if ("".equals(feedback)) {
				Toast.makeText(this, R.string.err_feedback_not_empty, Toast.LENGTH_SHORT).show();
				editFeedback.requestFocus();
			} else if (feedback.length() > 250) {
				Toast.makeText(this, "不能超过250个字符", Toast.LENGTH_SHORT).show();
				editFeedback.requestFocus();
			} else {
				AjaxParams params = getParams_2();
				params.put("content", feedback);
				post("me", "sendFeedback", params);
			}
			break;
		}

	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		if ("0".equals(comm.getCode())) {
			Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, comm.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRequestFailure(Throwable t, int errorNo, String message) {
		showErrorMessage();
	}

}
