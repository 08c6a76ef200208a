/*
 * Loads a picture from a URL on a two-thread pool, optionally rounds its corners, and hands the
 * result back to the main thread through a Handler. Each display call tags the view with a new
 * token in a weak map. The main-thread step lands the picture only if that token is still the
 * view's latest and the view still has no drawable; otherwise it reports a cancel.
 * onLoadingStarted is called at once, and complete, failed or cancelled always come on the main
 * thread.
 */
package com.quanenix.info.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welsatro.andbase.ZeroHttp;
import com.welsatro.andbase.imageloader.core.assist.FailReason;
import com.welsatro.andbase.imageloader.core.assist.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the UI thread and shows them on it. A picture only lands on a view that still
 * waits for that very request: a newer request for the view, or an image set on it meanwhile, wins.
 */
public class BitmapHelper {
	public enum DrawableType {
		/** Rounded corners. */
		ROUNDBORDER
	}

	/**
	 * At most two pictures load at once; later requests queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler ui = new Handler(Looper.getMainLooper());
	/** The latest request of each view, touched on the UI thread only. */
	private final Map<ImageView, Object> requests = new WeakHashMap<ImageView, Object>();

	public void display(String url, ImageView imageView, DrawableType type) {
		display(url, imageView, type, new SimpleImageLoadingListener());
	}

	public void display(final String url, final ImageView imageView, final DrawableType type,
			final SimpleImageLoadingListener listener) {
		// A fresh object per call, compared by identity, so two requests for the same URL still
		// differ.
		final Object request = new Object();
		requests.put(imageView, request);
		// Clearing the view is what lets the later getDrawable check notice an image set meanwhile
		// by other code. Like the map, this must run on the main thread.
		imageView.setImageDrawable(null);
		listener.onLoadingStarted(url, imageView);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				FailReason.FailType fail = null;
				try {
					bitmap = load(url);
					if (bitmap == null) {
						fail = FailReason.FailType.DECODING_ERROR;
					} else if (type == DrawableType.ROUNDBORDER) {
						bitmap = round(bitmap);
					}
				} catch (UnknownHostException e) {
					fail = FailReason.FailType.NETWORK_DENIED;
				} catch (IOException e) {
					fail = FailReason.FailType.IO_ERROR;
				} catch (OutOfMemoryError e) {
					fail = FailReason.FailType.OUT_OF_MEMORY;
				} catch (RuntimeException e) {
					fail = FailReason.FailType.UNKNOWN;
				}
				final Bitmap result = bitmap;
				final FailReason.FailType failType = fail;
				ui.post(new Runnable() {
					@Override
					public void run() {
						// Example: display A, then B, on one view. The map holds B's token, so A
						// ends cancelled whether it arrives before B or after B's success has
						// removed the entry.
						if (requests.get(imageView) != request || imageView.getDrawable() != null) {
							listener.onLoadingCancelled(url, imageView);
							return;
						}
						// The entry is removed once a request lands, so any older request still in
						// flight finds no token and is cancelled.
						requests.remove(imageView);
						if (failType == null) {
							imageView.setImageBitmap(result);
							listener.onLoadingComplete(url, imageView, result);
						} else {
							listener.onLoadingFailed(url, imageView, new FailReason(failType));
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// URLs that are not HTTP or HTTPS, such as file URLs, are read in full with no timeouts.
		if (!(connection instanceof HttpURLConnection)) {
			// A local file, such as a chat picture that is not uploaded yet.
			byte[] data = ZeroHttp.readAll(connection.getInputStream());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		HttpURLConnection conn = (HttpURLConnection) connection;
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			// Any status other than 200, for example 404, becomes an IOException "HTTP 404" and so
			// IO_ERROR.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			byte[] data = ZeroHttp.readAll(conn.getInputStream());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} finally {
			conn.disconnect();
		}
	}

	private static Bitmap round(Bitmap source) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The corner radius is an eighth of the shorter side: 400 by 300 gives 37.5 pixels. The
		// output is ARGB_8888, so the cut corners stay transparent.
		float radius = Math.min(source.getWidth(), source.getHeight()) / 8f;
		new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}
}
