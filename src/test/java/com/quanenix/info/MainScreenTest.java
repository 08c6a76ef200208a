/*
 * Checks main-screen behaviour that does not rely on category data: the unread-message badges, tab
 * switching with the back key, the device number and the left-edge swipe that closes secondary
 * screens. Helpers launch the main activity, tap a tab and report which buttons carry the selected
 * color and which fragment fills R.id.framelayout. They also send key and touch events and find
 * the badge view beside a target. Events are dispatched synchronously, and tab() idles the main
 * looper, so the assertions read the state after each action.
 */
package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanenix.info.fragment.LegalFragmentFirst;
import com.quanenix.info.fragment.LegalFragmentMe;
import com.quanenix.info.fragment.LegalFragmentMiddle;
import com.quanenix.info.rong.ConversationActivity;
import com.quanenix.info.rong.UnReadListener;
import com.quanenix.info.util.Global;
import com.quanenix.info.util.MD5Maker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

	private static LegalMainFragmentActivity main() {
		return launch(LegalMainFragmentActivity.class);
	}

	/** Taps the button (0: none); answers "<sum of the marked buttons' ids> <fragment shown>". */
	private static Object tab(LegalMainFragmentActivity main, int button) {
		// With 0, nothing is tapped and only the current state is reported.
		if (button != 0) {
			main.findViewById(button).performClick();
		}
		// Idling commits any pending fragment transaction before the frame's content is read.
		shadowOf(Looper.getMainLooper()).idle();
		int selected = main.getResources().getColor(R.color.legal_main_bottom_txt_color_selected);
		int[] ids = { R.id.btn_first, R.id.btn_middle, R.id.btn_me };
		int marked = 0;
		for (int id : ids) {
			if (((Button) main.findViewById(id)).getCurrentTextColor() == selected) {
				// Ids of highlighted buttons are summed. With a single highlighted button the sum
				// equals its id, which is the form the tests compare against.
				marked += id;
			}
		}
		return marked + " " + main.getSupportFragmentManager().findFragmentById(R.id.framelayout).getClass().getSimpleName();
	}

	/**
	 * Both a down and an up event are sent, so the activity sees a whole key press whichever of
	 * the two its handler acts on.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static TextView badge(View target) {
		// The badge is taken to be the second child of the target's parent. This depends on the
		// layout putting the badge right after the target.
		return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
	}

	@Test
	public void unreadCountBadgesMeAndVibrates() {
		LegalMainFragmentActivity main = main();
		// The me tab is opened first so that R.id.txt_me_message and its badge exist in the view
		// tree.
		tab(main, R.id.btn_me);
		TextView onMe = badge(main.findViewById(R.id.btn_me));
		TextView onRow = badge(main.findViewById(R.id.txt_me_message));
		new UnReadListener().onMessageIncreased(3);
		// Badge updates are expected on the main looper, so it is idled before visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, onMe.getVisibility());
		assertEquals("3", onMe.getText().toString());
		assertEquals(View.VISIBLE, onRow.getVisibility());
		assertEquals("3", onRow.getText().toString());
		assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// A count of 0 must hide both badges again.
		new UnReadListener().onMessageIncreased(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, onMe.getVisibility());
		assertEquals(View.GONE, onRow.getVisibility());
	}

	@Test
	public void tabsAndBackKey() {
		LegalMainFragmentActivity main = main();
		String first = R.id.btn_first + " " + LegalFragmentFirst.class.getSimpleName();
		assertEquals(first, tab(main, 0));
		assertEquals(R.id.btn_middle + " " + LegalFragmentMiddle.class.getSimpleName(), tab(main, R.id.btn_middle));
		// Back from the middle or me tab returns to the first tab and must not finish the
		// activity.
		back(main);
		assertEquals(first, tab(main, 0));
		assertEquals(R.id.btn_me + " " + LegalFragmentMe.class.getSimpleName(), tab(main, R.id.btn_me));
		back(main);
		assertEquals(first, tab(main, 0));
		assertFalse(main.isFinishing());

		// On the first tab, the first back press only shows the toast and the second one finishes
		// the activity.
		back(main);
		assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void deviceNumberIsTheMd5OfTheDeviceIdOrOfAStoredOne() {
		main();
		String generated = Global.deviceNo;
		assertEquals(generated, RuntimeEnvironment.getApplication()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("deviceNo", ""));
		assertEquals(32, generated.length());
		// Clearing Global.deviceNo forces the next launch to recover the value. It must equal the
		// one saved under "deviceNo".
		Global.deviceNo = "";
		main();
		assertEquals(generated, Global.deviceNo);

		// Once ANDROID_ID is set, the next launch must give the MD5 of that id, replacing the
		// earlier stored value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3");
		main();
		assertEquals(MD5Maker.md5("a1b2c3"), Global.deviceNo);
	}

	/**
	 * Sends a down, move and up sequence that goes 200 px right over 200 ms, starting at fromX. It
	 * reports whether the screen began finishing.
	 */
	private static boolean swipedShut(Activity screen, float fromX) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, fromX + 100, 205, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, fromX + 200, 210, 0));
		return screen.isFinishing();
	}

	@Test
	public void rightSwipeFromTheLeftEdgeClosesTheScreen() {
		Activity[] screens = { launch(LegalMeAboutActivity.class), launch(ConversationActivity.class) };
		for (Activity screen : screens) {
			// A swipe starting at x=160 must not close the screen and one starting at x=5 must.
			// The far start is tried first, while the screen is still open.
			assertFalse(swipedShut(screen, 160));
			assertTrue(swipedShut(screen, 5));
		}
	}
}
