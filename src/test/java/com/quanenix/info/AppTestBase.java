/*
 * Base class for the Robolectric tests. Before each test it starts a stub server and clears the
 * static login, chat and search fields in Global and the badge state in LegalFragmentMe; these
 * statics outlive a single test. After each test it stops the server. The helpers launch
 * activities through a full lifecycle, follow the intent an activity recorded as started, and log
 * the seed account in through the real login screen. idleUntil pumps the main looper until an
 * answer from a background thread has been delivered. texts() collects visible strings in
 * depth-first order so they can be compared with expected lists.
 */
package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenix.info.fragment.LegalFragmentMe;
import com.quanenix.info.util.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stub API server, with the app's global state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * loginSeedUser returns only once the login screen finishes, so the stub server has to accept
	 * this number and password.
	 */
	protected static final String SEED_TEL = "13800138000";
	protected static final String SEED_PASSWORD = "abc12345";
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// If a previous login were left in place, the login redirections that the tests expect
		// would be skipped.
		Global.userID = "";
		Global.tel = "";
		Global.password = "";
		Global.rongToken = "";
		Global.deviceNo = "";
		Global.tag = "";
		Global.categoryFWID = "";
		Global.searchKey = "";
		Global.rongSuccess = 0;
		Global.categoryType = 0;
		LegalFragmentMe.mMsgCount = 0;
		LegalFragmentMe.mBadge = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (answers come from other threads). */
	protected static void idleUntil(BooleanSupplier condition) {
		// The limit is ten seconds of wall-clock time. The looper is idled before the first check,
		// so a condition already met by queued work returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, so the loop ends here.
				fail("timed out");
			}
			try {
				// idle() only runs work that is already queued. The short sleep gives background
				// threads time to post their answers to the main looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so views are laid out before
		// the test touches them.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
	}

	/** Launches the next screen that the activity started, which must be of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the recorded intent, so a later call sees the next start
		// or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** Logs the seeded user in as the login screen does. */
	protected void loginSeedUser() {
		// The real screen, fields and button are used, so everything the app does after a
		// successful login runs as it would in use.
		LegalLoginActivity login = launch(LegalLoginActivity.class);
		((TextView) login.findViewById(R.id.editText_mobile)).setText(SEED_TEL);
		((TextView) login.findViewById(R.id.editText_password)).setText(SEED_PASSWORD);
		login.findViewById(R.id.button_login).performClick();
		// Finishing the login screen is the only success signal. A rejected login therefore ends
		// in the timeout.
		idleUntil(login::isFinishing);
	}

	/** Every text shown in the view tree. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// isShown is false when the view or any ancestor is not visible, so texts on hidden tabs
		// and pages are left out.
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children are visited in index order, which gives a depth-first, top-to-bottom list.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
