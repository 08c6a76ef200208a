/*
 * Drives the app from a cold start through the welcome screen into the main screen, checking how a
 * stored login is handled, the category lists on the first two tabs and the version prompt.
 * launchThroughWelcome seeds the "userinfo" preferences, runs the welcome screen's timer and
 * returns the main activity it started, after asserting that the first tab is shown and
 * highlighted. The tests then read the login state that the app leaves in Global and in the same
 * preferences. They count dialogs through Robolectric's shadow list, which collects every dialog
 * shown during a test.
 */
package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.quanenix.info.fragment.LegalFragmentFirst;
import com.quanenix.info.fragment.LegalFragmentMiddle;
import com.quanenix.info.model.LegalCategoryBean;
import com.quanenix.info.util.Global;
import com.quanenix.info.util.MD5Maker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	/**
	 * Runs the welcome screen with the given stored password and returns the main activity it
	 * opened. It asserts the welcome background, that the welcome screen finished, that
	 * LegalFragmentFirst fills the frame and that the first tab button has the selected color.
	 */
	private LegalMainFragmentActivity launchThroughWelcome(String storedPassword) {
		// commit() writes synchronously, so the tel and password are in place before the welcome
		// activity reads them on launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("tel", SEED_TEL).putString("password", storedPassword).commit();
		LegalWelcomeActivity welcome = launch(LegalWelcomeActivity.class);
		ImageView image = (ImageView) welcome.findViewById(R.id.image_welcome);
		// Advances the main looper clock by 1600 ms so that the welcome screen's delayed work
		// runs. Only after that is the screen expected to be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(R.drawable.legal_bg_welcome, shadowOf(image.getBackground()).getCreatedFromResId());
		assertTrue(welcome.isFinishing());
		// Waits for the welcome screen's progress dialog to close, so the activity it starts
		// afterwards is the one that next() picks up.
		idleUntil(() -> !welcome.progDialog.isShowing());
		LegalMainFragmentActivity main = next(welcome, LegalMainFragmentActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof LegalFragmentFirst);
		Button first = (Button) main.findViewById(R.id.btn_first);
		assertEquals(main.getResources().getColor(R.color.legal_main_bottom_txt_color_selected), first.getCurrentTextColor());
		return main;
	}

	@Test
	public void welcomeLogsInWithTheStoredUserAndShowsTheFirstTab() {
		// The preference holds the password already hashed with MD5Maker, so that is the form
		// passed in here.
		launchThroughWelcome(MD5Maker.md5(SEED_PASSWORD));
		assertEquals("1", Global.userID);
		assertEquals(SEED_TEL, Global.tel);
		assertEquals(MD5Maker.md5(SEED_PASSWORD), Global.password);
		// The token must reach both Global and the "rongToken" preference. The next assertion
		// checks the stored copy.
		assertEquals("tok_1_1", Global.rongToken);
		assertEquals("tok_1_1", RuntimeEnvironment.getApplication()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("rongToken", ""));
	}

	@Test
	public void welcomeWithAWrongStoredPasswordStaysLoggedOut() {
		// The launch still ends on the main screen with the first tab. Only the login state
		// differs, with both values left as empty strings.
		launchThroughWelcome(MD5Maker.md5("wrong-one"));
		assertEquals("", Global.userID);
		assertEquals("", Global.rongToken);
	}

	@Test
	public void tabsShowTheCategoryTreesFromTheServer() {
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.category_list);
		// The adapter is set only when the category request answers, so the test waits instead of
		// reading it at once.
		idleUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertEquals("诉讼服务", ((LegalCategoryBean) adapter.getGroup(0)).getParentCategory().getCategory_info_title());
		assertEquals(3, adapter.getChildrenCount(0));
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.father_category_icon);
		// Group icons load asynchronously, so the test waits until the first row's icon has a
		// drawable.
		idleUntil(() -> icon.getDrawable() != null);

		// Expanding group 1 right after group 0 must leave group 0 collapsed, so at most one group
		// is open at a time.
		list.expandGroup(0);
		list.expandGroup(1);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));

		main.findViewById(R.id.btn_middle).performClick();
		// Idling lets the tab click's fragment transaction commit before the frame's content is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof LegalFragmentMiddle);
		// The middle tab reuses the R.id.category_list id, so a fresh lookup after the swap finds
		// the new list rather than the first tab's list.
		ExpandableListView fw = (ExpandableListView) main.findViewById(R.id.category_list);
		idleUntil(() -> fw.getExpandableListAdapter() != null);
		assertEquals("民事纠纷", ((LegalCategoryBean) fw.getExpandableListAdapter().getGroup(0))
				.getParentCategory().getCategory_info_title());
		assertEquals(2, fw.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void versionIsCheckedOnceADay() {
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class);
		// On the first launch, exactly one update prompt must appear once the version check
		// answers.
		idleUntil(() -> updateDialogs() == 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，确定要更新吗？", shadowOf(dialog).getMessage().toString());
		// Accepting the prompt must start an ACTION_VIEW intent for the download address.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertNotNull(download);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.example/legal-29.apk", download.getDataString());

		// A second launch in the same test waits for its list and then a further 300 ms, giving a
		// repeated check time to show. The prompt count must stay at 1.
		LegalMainFragmentActivity again = launch(LegalMainFragmentActivity.class);
		ExpandableListView list = (ExpandableListView) again.findViewById(R.id.category_list);
		idleUntil(() -> list.getExpandableListAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, updateDialogs());
	}

	/**
	 * ProgressDialog extends AlertDialog, so it is filtered out to count only prompts. The
	 * shown-dialog list spans the whole test, so the count covers every launch in it.
	 */
	private static long updateDialogs() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).count();
	}
}
