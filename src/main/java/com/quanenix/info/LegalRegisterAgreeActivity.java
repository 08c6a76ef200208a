/*
 * Shows the registration terms from a bundled asset page in a WebView, with the page chosen by the
 * "extra_agree_laws_type" extra.
 */
package com.quanenix.info;

import android.os.Bundle;
import android.webkit.WebView;

import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;

public class LegalRegisterAgreeActivity extends SwipeBackActivity {

	private WebView webView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_web_view;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_clause);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);

		webView = (WebView) findViewById(R.id.registerAgreeWebView);
		// Any extra other than "type_clause", or none, leaves the URL empty, and that empty string
		// is what the WebView loads.
		String htmlUrl = "";
		if ("type_clause".equals(this.getIntent().getStringExtra("extra_agree_laws_type"))) {
			htmlUrl = "file:///android_asset/using_item.html";
		}

		webView.loadUrl(htmlUrl);
	}
}
