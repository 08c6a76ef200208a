/*
 * Fixed settings: the keys of the SMS verification service and the server base that
 * RequestSupport.post puts before module and method.
 */
package com.quanenix.info.core;

public class Const {
	/** Keys of the SMS verification service (placeholders; the stand-in does not check them). */
	public static final String APPKEY = "sms-app-key";
	public static final String APPSECRET = "sms-app-secret";
	/** The API server; module + "/" + method follow. */
	public static final String SERVER_URL = "http://api.example:8080/";
}
