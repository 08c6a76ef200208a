/*
 * Reformats the whole field after every edit: it strips the spaces, cuts the text to 11 digits,
 * inserts the group spaces again and writes the text back, then reports the result. For any type
 * other than 1 the text is left untouched.
 */
package com.quanenix.info.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a number while it is typed. Type 1: a mobile number of at most 11 digits, grouped
 * 3-4-4 ("138 0013 8000").
 */
public class NumFormatTextWatcher implements TextWatcher {
	public interface INumFormatTxtWatcher {
		void tooLong();

		void formatComplete(String text);
	}

	private static final int MOBILE_LENGTH = 11;
	private final EditText editText;
	private final int type;
	private final INumFormatTxtWatcher watcher;
	private boolean formatting = false;

	public NumFormatTextWatcher(EditText editText, int type, INumFormatTxtWatcher watcher) {
		this.editText = editText;
		this.type = type;
		this.watcher = watcher;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable e) {
		// The setText call below fires this watcher again, and this flag makes that nested call
		// return at once.
		if (formatting || type != 1) {
			return;
		}
		String digits = e.toString().replace(" ", "");
		if (digits.length() > MOBILE_LENGTH) {
			digits = digits.substring(0, MOBILE_LENGTH);
			watcher.tooLong();
		}
		StringBuilder sb = new StringBuilder(digits);
		// The space after the seventh digit is inserted first, so its index is not shifted by the
		// earlier space. Example: "13800138000" becomes "1380013 8000" and then "138 0013 8000".
		if (sb.length() > 7) {
			sb.insert(7, ' ');
		}
		if (sb.length() > 3) {
			sb.insert(3, ' ');
		}
		String text = sb.toString();
		// The text is written back only when it differs, so edits that are already formatted do
		// not jump the cursor to the end.
		if (!text.equals(e.toString())) {
			formatting = true;
			editText.setText(text);
			editText.setSelection(text.length());
			formatting = false;
		}
		watcher.formatComplete(text);
	}
}
