// Stand-in for the analytics service, written for this project: it only logs.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "pageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "pageEnd " + page);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "signIn " + userId);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "signOff");
    }
}
