/*
 * Collects string fields and encodes them into the body that ZeroHttp posts.
 */
package com.welsatro.andbase.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request, sent form-encoded in the order they were put.
 */
public class AjaxParams {
	/**
	 * A LinkedHashMap keeps the insertion order, and putting a key again replaces its value
	 * without moving it.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null value is stored as the empty string, so it is sent as "key=" and the encoder
		// never receives null.
		params.put(key, value == null ? "" : value);
	}

	/**
	 * The fields as an application/x-www-form-urlencoded UTF-8 body.
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Both keys and values are encoded. For example, the fields a = "x y" and b =
				// "1&2" give "a=x+y&b=1%262".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
