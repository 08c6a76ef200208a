/*
 * Asks the judge module for one part of an article as soon as the view is created. It then puts
 * the server's message into the content text, or shows the empty label instead.
 */
package com.quanenix.info.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanenix.info.R;
import com.quanenix.info.model.LegalComm;
import com.welsatro.andbase.http.AjaxParams;

/**
 * One part of an article (arguments info_id and type: 0 案情, 1 焦点, 2 裁判, 3 法点).
 */
public class LegalFragmentInfoDetail extends LegalBaseFragment {
	private TextView mContent;
	private TextView mEmpty;

	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_fragment_info_detail;
	}

	@Override
	protected void onCreateComponent(View view) {
		mContent = (TextView) view.findViewById(R.id.txt_detail_content);
		mEmpty = (TextView) view.findViewById(R.id.txt_detail_empty);
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		AjaxParams params = new AjaxParams();
		// Whoever creates this fragment must set both arguments; without an arguments bundle,
		// getArguments returns null and this line throws.
		params.put("infoID", getArguments().getString("info_id"));
		params.put("type", String.valueOf(getArguments().getInt("type")));
		post("judge", "getInfoDetail", params);
	}

	@Override
	protected void onRequestSuccess(LegalComm comm) {
		if (!"0".equals(comm.getCode())) {
			showMessage(comm.getMessage());
		}
		// The message doubles as the content. On code "0" it is the text to show. On any other
		// code it is an error, already toasted above, so the content is cleared and the empty
		// label is shown, just as for a successful answer with no text.
		boolean empty = !"0".equals(comm.getCode()) || TextUtils.isEmpty(comm.getMessage());
		mContent.setText(empty ? "" : comm.getMessage());
		mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
