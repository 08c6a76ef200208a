/*
 * Each post first calls onStart on the calling thread. It then opens the connection, writes the
 * form body and reads the whole reply on a pooled background thread. The reply text, or the
 * IOException, comes back through a main-looper handler to onSuccess or onFailure.
 */
package com.welsatro.andbase;

import android.os.Handler;
import android.os.Looper;

import com.welsatro.andbase.http.AjaxCallBack;
import com.welsatro.andbase.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form-encoded HTTP POST off the UI thread; the callbacks run on the UI thread.
 */
public class ZeroHttp {
	/**
	 * A cached pool makes a thread for each concurrent request and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler UI = new Handler(Looper.getMainLooper());

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when the failure happens before a response code is read, such as a
				// connect timeout; otherwise it carries the HTTP status to onFailure.
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] body = params.getParamString().getBytes("UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					status = conn.getResponseCode();
					// An answer other than 200 becomes an IOException so that it takes the same
					// failure path. For example, a 500 gives errorNo 500 and the message "HTTP
					// 500".
					if (status != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						throw new IOException("HTTP " + status);
					}
					final String text = new String(readAll(conn.getInputStream()), "UTF-8");
					conn.disconnect();
					UI.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(text);
						}
					});
				} catch (final IOException e) {
					// Copied into a final local so that the posted Runnable can capture it.
					final int errorNo = status;
					UI.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		});
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// With a non-empty buffer, read blocks until at least one byte is available, so the loop
		// ends only when read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
