/*
 * Covers the me tab and the screens it opens: favorites, orders and questions lists with paging,
 * the empty-list text, feedback validation and the about screen. It also covers DateUtil and
 * ConvertUtil. Each test fixes the default time zone to GMT+8 and restores it afterwards, so date
 * strings are computed in a known zone. List checks share rowAfterPaging, rows and tap. These wait
 * for the progress dialog, trigger the list's pull-up load through its private listener and read
 * rows through the app's ListAdapterBase. Started activities are read with getNextStartedActivity,
 * which consumes each intent, so every tap must be read before the next one.
 */
package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanenix.info.core.ListAdapterBase;
import com.quanenix.info.rong.ConversationListActivity;
import com.quanenix.info.util.ConvertUtil;
import com.quanenix.info.util.DateUtil;
import com.quanenix.info.util.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.TimeZone;

public class MeTest extends AppTestBase {
	/**
	 * Holds the default zone that was in place before the test, so restoreTime can put it back.
	 */
	private TimeZone zone;

	@Before
	public void chinaTime() {
		zone = TimeZone.getDefault();
		// DateUtil and LocalDate.now() both follow the default zone, and the date expectations
		// below assume GMT+8.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
	}

	@After
	public void restoreTime() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void meTabShowsUserAndOpensRows() {
		// The rows are checked first logged out and then, after logging in, logged in. The same
		// launch path serves both.
		assertRows(false);
		loginSeedUser();
		assertRows(true);
	}

	private void assertRows(boolean in) {
		// The "target" extra of ME opens the main screen straight on the me tab.
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LegalMainFragmentActivity.class)
						.putExtra("target", LegalMainFragmentActivity.ViewerState.ME));
		TextView tel = (TextView) main.findViewById(R.id.txt_me_tel);
		assertEquals(in, tel.isShown() && tel.getText().toString().equals(SEED_TEL));
		assertEquals(!in, main.findViewById(R.id.layout_me_login).isShown());
		int[] ids = { R.id.layout_me_favorite, R.id.layout_me_order, R.id.layout_me_question, R.id.layout_me_password,
				R.id.layout_me_feedback, R.id.layout_me_ask, R.id.layout_me_message, R.id.layout_me_about };
		Class<?>[] screens = { LegalMeFavoritesActivity.class, LegalMeOrderActivity.class, LegalMeQuestionActivity.class,
				LegalModifyPasswordActivity.class, LegalMeFeedbackActivity.class, LegalQuestionActivity.class,
				ConversationListActivity.class, LegalMeAboutActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			// When logged out, the first five rows (favorites through feedback) must open
			// LegalLoginActivity with "params" true. The other three open their own screen in
			// either state.
			boolean login = !in && i < 5;
			assertEquals((login ? LegalLoginActivity.class : screens[i]).getName(), next.getComponent().getClassName());
			assertEquals(login, next.getBooleanExtra("params", false));
		}
	}

	@Test
	public void myListsPageAndOpenRows() throws Exception {
		// Setting Global.userID directly stands in for a login, since these screens only need the
		// user id.
		Global.userID = "1";
		LegalMeFavoritesActivity favorites = launch(LegalMeFavoritesActivity.class);
		// For favorites, the first page holds 10 rows and two pull-ups leave 12. A further pull-up
		// past the end must add nothing.
		View row = rowAfterPaging(favorites, 10, 12);
		assertEquals("网购合同约定管辖案", text(row, R.id.item_txt_title));
		// Row 1 is built separately to check its date text.
		assertEquals("2015-08-02", text(rows(favorites).getView(1, null, null), R.id.item_txt_date));
		Intent detail = tap(favorites, row);
		assertEquals("112", detail.getStringExtra("info_id"));
		assertEquals(2, detail.getIntExtra("info_source_type", 0));

		LegalMeOrderActivity orders = launch(LegalMeOrderActivity.class);
		// Orders fit on one page, so paging must keep the count at 3.
		row = rowAfterPaging(orders, 3, 3);
		assertEquals("已支付：9.9元", text(row, R.id.category_intro));
		assertEquals("2015-08-10", text(row, R.id.category_date));
		detail = tap(orders, row);
		assertEquals("102", detail.getStringExtra("info_id"));
		assertEquals(3, detail.getIntExtra("info_source_type", 0));

		LegalMeQuestionActivity questions = launch(LegalMeQuestionActivity.class);
		row = rowAfterPaging(questions, 10, 12);
		assertEquals("2015-08-23", text(row, R.id.category_date));
		Intent list = tap(questions, row);
		assertEquals("ME", list.getStringExtra("type"));
		assertEquals("16", list.getStringExtra("selectedCategoryID"));
		// The question row's intent is fed to LegalQuestionInfoActivity. Its navigation bar must
		// show the category title and not the other label.
		LegalQuestionInfoActivity info = launch(LegalQuestionInfoActivity.class, list);
		idleUntil(() -> !info.progDialog.isShowing());
		List<String> bar = texts(info.findViewById(R.id.view_navigation_bar));
		assertTrue(bar.contains("借款合同"));
		assertFalse(bar.contains("首页"));
	}

	@Test
	public void userWithNoneSeesEmptyText() throws Exception {
		// Registers a fresh phone number straight through the API host before any screen opens, so
		// userID 2 names an account that has no favorites, orders or questions.
		new URL("http://api.example:8080/common/registerTel?mobile=13900139000&password=abc12345").openStream().close();
		Global.userID = "2";
		Class<?>[] screens = { LegalMeFavoritesActivity.class, LegalMeOrderActivity.class, LegalMeQuestionActivity.class };
		String[] empty = { "暂无收藏", "暂无订单", "暂无提问" };
		for (int i = 0; i < 3; i++) {
			// asSubclass is needed because launch is given a BaseActivity type and the array holds
			// Class<?>.
			View e = launch(screens[i].asSubclass(BaseActivity.class)).findViewById(R.id.search_layout_empty);
			// The empty view becomes visible only after the list request answers.
			idleUntil(e::isShown);
			assertEquals(empty[i], text(e, R.id.list_empty_txtEmtpyTitle));
		}
	}

	@Test
	public void feedbackIsCheckedThenSent() {
		Global.userID = "1";
		LegalMeFeedbackActivity feedback = launch(LegalMeFeedbackActivity.class);
		TextView edit = (TextView) feedback.findViewById(R.id.me_settings_feedback_edit);
		// Inputs are tried in order: empty, blanks only, 251 characters, and 250 characters
		// wrapped in spaces. The last one passes, so surrounding spaces are trimmed before the
		// 250-character limit is checked.
		String[] inputs = { "", "   ", "好".repeat(251), " " + "好".repeat(250) + " " };
		String[] toasts = { feedback.getString(R.string.err_feedback_not_empty), feedback.getString(R.string.err_feedback_not_empty),
				"不能超过250个字符", "感谢您的反馈" };
		for (int i = 0; i < inputs.length; i++) {
			edit.setText(inputs[i]);
			feedback.findViewById(R.id.com_edit_submit).performClick();
			// Rejected input may never create a progress dialog, so a null progDialog also ends
			// the wait.
			idleUntil(() -> feedback.progDialog == null || !feedback.progDialog.isShowing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// Only the accepted fourth input finishes the activity.
			assertEquals(i == 3, feedback.isFinishing());
		}
		// The server must have received exactly one feedback, the trimmed 250 characters.
		assertEquals(List.of("好".repeat(250)), server.feedback("1"));
	}

	@Test
	public void aboutCallsServiceAndShowsPlainWebsite() {
		LegalMeAboutActivity about = launch(LegalMeAboutActivity.class);
		// On the first pass the call intent is expected to be ACTION_CALL. After that pass,
		// Robolectric is set to fail when an intent has no matching activity, and only ACTION_DIAL
		// for this number resolves, so the second tap must end in ACTION_DIAL.
		for (String action : new String[] { Intent.ACTION_CALL, Intent.ACTION_DIAL }) {
			about.findViewById(R.id.layout_tel).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(about.getString(R.string.txt_about_phontService_call), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent call = shadowOf(about).getNextStartedActivity();
			assertEquals(action, call.getAction());
			assertEquals("tel://0411-00000000", call.getDataString());
			ResolveInfo dialer = new ResolveInfo();
			dialer.activityInfo = new ActivityInfo();
			dialer.activityInfo.packageName = "dialer";
			dialer.activityInfo.name = "Dialer";
			shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, call.getData()), dialer);
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		}
		Spanned web = (Spanned) ((TextView) about.findViewById(R.id.txt_website)).getText();
		assertTrue(web.getSpans(0, web.length(), URLSpan.class).length > 0);
		TextPaint paint = new TextPaint();
		// A URLSpan on its own turns underlining on. After every span has been applied in order,
		// the paint must have it off, so another span clears it.
		for (CharacterStyle style : web.getSpans(0, web.length(), CharacterStyle.class)) {
			style.updateDrawState(paint);
		}
		assertFalse(paint.isUnderlineText());
	}

	@Test
	public void datesAreDaysOfTheLocalZone() {
		assertEquals("1970-01-01", DateUtil.convertPeriodToDateString(0));
		// 1425484800000 ms is 2015-03-04 16:00 UTC, which is midnight of 2015-03-05 in GMT+8. One
		// millisecond less falls on the previous day.
		assertEquals("2015-03-05", DateUtil.convertPeriodToDateString(1425484800000L));
		assertEquals("2015-03-04", DateUtil.convertPeriodToDateString(1425484800000L - 1));
		// 1451491200000 ms is 2015-12-30 16:00 UTC, which is the start of 2015-12-31 in GMT+8.
		assertEquals("2015-12-31", DateUtil.convertPeriodToDateString(1451491200000L));
		assertEquals(LocalDate.now().toString(), DateUtil.getCurrentDate());
	}

	@Test
	public void convertUtilTakesNumbersAndNumericText() {
		assertEquals(1438498800000L, ConvertUtil.objectToLong(1438498800000L));
		assertEquals(12, ConvertUtil.objectToLong(12));
		// Numeric text is trimmed before parsing. Text that is not a number, and null, both give
		// 0.
		assertEquals(20, ConvertUtil.objectToLong(" 20 "));
		assertEquals(0, ConvertUtil.objectToLong("abc"));
		assertEquals(0, ConvertUtil.objectToLong(null));
		assertEquals(0, ConvertUtil.stringToLong(null));
		assertEquals("12", ConvertUtil.objectToString(12));
		assertEquals("", ConvertUtil.objectToString(null));
	}

	@SuppressWarnings("unchecked")
	private static View rowAfterPaging(BaseActivity a, int first, int all) throws Exception {
		idleUntil(() -> !a.progDialog.isShowing());
		assertEquals(first, rows(a).getCount());
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.refreshScrollView);
		// The pull-up listener is read by reflection from PullToRefreshBase's private field, so a
		// load can be triggered without simulating the drag gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
			idleUntil(() -> !a.progDialog.isShowing());
			assertEquals(all, rows(a).getCount());
		}
		return rows(a).getView(0, null, list.getRefreshableView());
	}

	private static ListAdapterBase<?, ?> rows(BaseActivity a) {
		ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.refreshScrollView)).getRefreshableView().getAdapter();
		// ListView wraps its adapter in HeaderViewListAdapter when it has headers or footers, so
		// this unwraps it to reach the app's adapter.
		return (ListAdapterBase<?, ?>) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	private static Intent tap(BaseActivity a, View row) {
		// The click goes to the row's item_info child, not the row itself. The returned intent is
		// removed from the shadow's queue.
		row.findViewById(R.id.item_info).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
