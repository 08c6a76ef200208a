/*
 * A span that turns off underline for the text it covers, leaving the other paint settings as they
 * are.
 */
package com.quanenix.info.ctrl;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * An underline span that draws no underline.
 */
public class NoUnderlineSpan extends UnderlineSpan {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
