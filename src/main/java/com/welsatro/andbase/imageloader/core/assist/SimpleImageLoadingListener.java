/*
 * Empty callbacks for the stages of one image load (started, failed, complete or cancelled), so a
 * subclass overrides only the ones it uses. A failure carries a FailReason.
 */
package com.welsatro.andbase.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Progress of one image load; override what you need.
 */
public class SimpleImageLoadingListener {
	public void onLoadingStarted(String imageUri, View view) {
	}

	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	public void onLoadingCancelled(String imageUri, View view) {
	}
}
