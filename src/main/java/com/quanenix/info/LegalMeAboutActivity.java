/*
 * Shows the about screen: a navigation bar with a back button, a phone row that asks for
 * confirmation before calling a fixed number, and website text whose underline is removed. A tap
 * on the phone row opens a dialog, and its positive button calls callPhoneNumber. callPhoneNumber
 * tries a direct call first and falls back to opening the dialer.
 */
package com.quanenix.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.NoUnderlineSpan;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.util.StringTool;

/**
 * 关于我们
 * 
 */
@SuppressWarnings("unused")
public class LegalMeAboutActivity extends SwipeBackActivity {

	private TextView txt_website;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_me_about;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_me_setting_about);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);

		LinearLayout layout_tel = (LinearLayout) findViewById(R.id.layout_tel);
		// The call only starts from the dialog's positive button, so a tap on the row alone never
		// dials.
		layout_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder normalDia = new AlertDialog.Builder(LegalMeAboutActivity.this);
				normalDia.setTitle("温馨提示");
				normalDia.setMessage(R.string.txt_about_phontService_call);
				normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callPhoneNumber(LegalMeAboutActivity.this, "0411-00000000");
					}
				});
				// The empty listener just lets the dialog close on cancel, and nothing else
				// happens.
				normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				normalDia.create().show();
			}
		});

		txt_website = (TextView) findViewById(R.id.txt_website);
		NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
		// The span can only be attached when the TextView already holds Spannable text; plain text
		// is left unchanged and keeps its default look.
		if (txt_website.getText() instanceof Spannable) {
			Spannable s = (Spannable) txt_website.getText();
			// The span covers the whole text from 0 to its length, and INCLUSIVE_EXCLUSIVE makes
			// text inserted at the start share it too.
			s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 打电话
	 * 
	 * @param context
	 * @param number
	 */
	private void callPhoneNumber(Context context, String number) {
		// A null or empty number falls back to the same fixed number used by the dialog.
		if (StringTool.isEmpty(number)) {
			number = "0411-00000000";
		}
		// ACTION_CALL dials at once but needs the call permission, so startActivity can throw. The
		// catch then retries with ACTION_DIAL, which only opens the dialer with the number filled
		// in. If that also fails, the error is swallowed and nothing is shown.
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number));
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + number));
				context.startActivity(intent);
			} catch (Exception e2) {
			}
		}
	}

}
