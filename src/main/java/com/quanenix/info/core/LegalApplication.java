/*
 * Sets up the process: it keeps itself in a static for getInst, makes a main-thread Handler for
 * delayed tasks, initialises the chat library and its event handling, and creates the shared image
 * loader.
 */
package com.quanenix.info.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.quanenix.info.rong.RongCloudEvent;

import io.rong.imkit.RongIM;

public class LegalApplication extends Application {
	private static LegalApplication inst;
	private Handler uiHandler;

	public static LegalApplication getInst() {
		return inst;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInst returns null until this has run.
		inst = this;
		uiHandler = new Handler(Looper.getMainLooper());
		RongIM.init(this);
		RongCloudEvent.init(this);
		// Set last; until then Utility.bitmap is null, which ListAdapterBase.showImage checks.
		Utility.bitmap = new BitmapHelper();
	}

	public void postTaskInUIThread(Runnable task, long delayMillis) {
		uiHandler.postDelayed(task, delayMillis);
	}

	/**
	 * The name of the process this code runs in.
	 */
	public static String getCurProcessName(Context context) {
		int pid = Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// Reached when no running process has this pid or the process list is null.
		return null;
	}
}
