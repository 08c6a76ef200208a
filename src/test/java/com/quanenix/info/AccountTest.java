/*
 * Drives the account screens end to end under Robolectric: login, registration with an SMS code,
 * password reset and change, being kicked offline, and the phone and password checks while typing.
 * Each test launches screens through the base-class helpers, types into views and clicks them. It
 * then runs the main looper until the expected toast, finishing screen or stored state appears.
 * assertStored checks that a login leaves the same phone, hashed password and chat token in both
 * the "userinfo" preferences and Global. The seed user, SEED_TEL with SEED_PASSWORD, has the id 1.
 */
package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanenix.info.rong.RongCloudEvent;
import com.quanenix.info.util.Global;
import com.quanenix.info.util.MD5Maker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

public class AccountTest extends AppTestBase {
	/**
	 * The rule message shown for a password that is too short, too long or holds Chinese
	 * characters.
	 */
	private static final String FORMAT = "密码为6-16位数字，字母及其他符号的组合!";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the whole text at once; attached TextWatchers still run, so formatting and checks react
	 * as they do for typing.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for the toast, then forgets it so that the next one must be shown anew. */
	private static void toast(String s) {
		idleUntil(() -> {
			// Each pass advances the main looper by 30 ms, so that posted work, such as a request
			// answer, can run before the latest toast is compared.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			return s.equals(ShadowToast.getTextOfLatestToast());
		});
		// Without this reset, a toast with the same text left over from an earlier step would
		// satisfy the next wait at once.
		ShadowToast.reset();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
	}

	private static void assertStored(String id, String tel, String pwd) {
		// The expected password is the MD5 hex of the plain one, and the token follows "tok_" + id
		// + "_1". Joining all three values lets one assert compare them together.
		String user = tel + MD5Maker.md5(pwd) + "tok_" + id + "_1";
		assertEquals(user, prefs().getString("tel", "") + prefs().getString("password", "") + prefs().getString("rongToken", ""));
		// Global is checked with the user id in front, since the preferences are read only for the
		// phone, password and token.
		assertEquals(id + user, Global.userID + Global.tel + Global.password + Global.rongToken);
	}

	/** Types the code that the SMS stand-in delivered, as read from an inbox. */
	private static void enterCode(Activity code) {
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("SMSSDK");
		// The code is taken as the second space-separated word of the latest SMSSDK log line.
		type(code, R.id.edit_code, log.get(log.size() - 1).msg.split(" ")[1]);
		click(code, R.id.button_finish);
	}

	/** Hands the result of a closed screen to the screen that started it. */
	private static void handBack(Activity caller, Activity done) {
		assertTrue(done.isFinishing());
		// The finished screen's result code is delivered by hand to the caller's onActivityResult,
		// with an intent naming the finished class and no data.
		shadowOf(caller).receiveResult(new Intent(caller, done.getClass()), shadowOf(done).getResultCode(), null);
	}

	@Test
	public void loginRefusesThenStoresUserAndTheWaitingJobRuns() {
		// Starts on the "me" tab. With nobody logged in, tapping favorites must open the login
		// screen.
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LegalMainFragmentActivity.class)
						.putExtra("target", LegalMainFragmentActivity.ViewerState.ME));
		click(main, R.id.layout_me_favorite);
		LegalLoginActivity login = next(main, LegalLoginActivity.class);
		// The dialog count is taken before the attempts with empty fields, to show that these
		// locally refused attempts open no progress dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(login, R.id.button_login);
		toast("请输入手机号");
		type(login, R.id.editText_mobile, SEED_TEL);
		click(login, R.id.button_login);
		toast("请输入密码");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		type(login, R.id.editText_password, "abc123456");
		click(login, R.id.button_login);
		// After a wrong-password answer the login screen stays open.
		toast("手机号或密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.editText_password, SEED_PASSWORD);
		click(login, R.id.button_login);
		// A successful login finishes the screen and connects the chat service, which sets
		// rongSuccess.
		idleUntil(() -> login.isFinishing() && Global.rongSuccess == 1);
		assertStored("1", SEED_TEL, SEED_PASSWORD);

		// Now that the user is logged in, the same row opens favorites directly, and the seed
		// user's saved case shows up in its list.
		click(main, R.id.layout_me_favorite);
		LegalMeFavoritesActivity favorites = next(main, LegalMeFavoritesActivity.class);
		idleUntil(() -> texts(favorites.getWindow().getDecorView()).contains("网购合同约定管辖案"));
	}

	@Test
	public void registerThroughTheSmsCodeLogsTheNewUserIn() {
		LegalLoginActivity login = launch(LegalLoginActivity.class);
		click(login, R.id.textview_register);
		LegalRegisterActivity reg = next(login, LegalRegisterActivity.class);
		View button = reg.findViewById(R.id.button_regist);
		type(reg, R.id.editText_mobile, SEED_TEL);
		// The number is grouped as soon as it is set, and the register button stays disabled until
		// the password field is also filled.
		assertEquals("138 0013 8000", text(reg, R.id.editText_mobile));
		assertFalse(button.isEnabled());
		type(reg, R.id.editText_password, "abc123");
		assertTrue(button.isEnabled());

		EditText pwd = (EditText) reg.findViewById(R.id.editText_password);
		// After the first click the password is masked; after the second it is shown as plain
		// text.
		click(reg, R.id.imageview_visible);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(reg, R.id.imageview_visible);
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);

		click(reg, R.id.textview_agreement);
		LegalRegisterAgreeActivity agree = next(reg, LegalRegisterAgreeActivity.class);
		String url = shadowOf((WebView) agree.findViewById(R.id.registerAgreeWebView)).getLastLoadedUrl();
		// The agreement screen loads a page bundled in the app's assets.
		assertEquals("file:///android_asset/using_item.html", url);

		// Registering first shows a confirm popup. Confirming with the seed phone is refused
		// because that number is already registered.
		button.performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(confirm.isShowing());
		confirm.getContentView().findViewById(R.id.button_sure).performClick();
		toast("该手机号已注册");
		// A fresh number passes; the second confirm click goes through the same popup obtained
		// above, and the code screen opens.
		type(reg, R.id.editText_mobile, "13900139000");
		button.performClick();
		confirm.getContentView().findViewById(R.id.button_sure).performClick();
		idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		LegalVerificationCodeActivity code = next(reg, LegalVerificationCodeActivity.class);

		assertEquals("139 0013 9000", text(code, R.id.textview_mobile));
		// The countdown starts at 60 seconds, and after 61 seconds the resend label returns.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60秒后重发", text(code, R.id.resetcode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重发验证码", text(code, R.id.resetcode));
		// A wrong five-digit code is refused before the right one is entered.
		type(code, R.id.edit_code, "12345");
		click(code, R.id.button_finish);
		toast("验证码不正确");
		enterCode(code);
		idleUntil(code::isFinishing);
		// The new user gets the id 2 and is stored as logged in.
		assertStored("2", "13900139000", "abc123");
		// Results travel back from the code screen to the register screen and then to the login
		// screen, and the login screen then finishes too.
		handBack(reg, code);
		handBack(login, reg);
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
		LegalLoginActivity login = launch(LegalLoginActivity.class);
		// The phone typed on the login screen is the one whose password is reset, and the code
		// screen comes before the reset screen.
		type(login, R.id.editText_mobile, SEED_TEL);
		click(login, R.id.textview_forget);
		LegalVerificationCodeActivity code = next(login, LegalVerificationCodeActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		enterCode(code);
		idleUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
		LegalForgetPasswordActivity forget = next(code, LegalForgetPasswordActivity.class);
		type(forget, R.id.editText_password_new, "newpass1");
		type(forget, R.id.editText_password_new_second, "newpass1");
		click(forget, R.id.button_submit);
		idleUntil(forget::isFinishing);
		handBack(code, forget);
		handBack(login, code);
		// Finishing the reset returns to the login screen without logging anyone in.
		assertFalse(login.isFinishing());

		type(login, R.id.editText_password, SEED_PASSWORD);
		click(login, R.id.button_login);
		// The old password is refused after the reset.
		toast("手机号或密码错误");
		type(login, R.id.editText_password, "newpass1");
		click(login, R.id.button_login);
		idleUntil(login::isFinishing);
		assertStored("1", SEED_TEL, "newpass1");
	}

	@Test
	public void changedPasswordIsStoredAndAutoLoginUsesIt() {
		loginSeedUser();
		LegalModifyPasswordActivity modify = launch(LegalModifyPasswordActivity.class);
		type(modify, R.id.editText_password, "abc123456");
		type(modify, R.id.editText_password_new, "newpass1");
		type(modify, R.id.editText_password_new_second, "newpass1");
		click(modify, R.id.button_submit);
		// A wrong old password keeps the screen open.
		toast("原密码错误");
		assertFalse(modify.isFinishing());
		type(modify, R.id.editText_password, SEED_PASSWORD);
		click(modify, R.id.button_submit);
		idleUntil(modify::isFinishing);
		// The new password is stored as its MD5 hex, both in the preferences and in Global.
		assertEquals(MD5Maker.md5("newpass1"), prefs().getString("password", ""));
		assertEquals(MD5Maker.md5("newpass1"), Global.password);

		// The user is cleared from Global while the preferences keep it. Starting the welcome
		// screen must then restore the login from the stored values with the new password.
		Global.userID = "";
		Global.password = "";
		launch(LegalWelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		idleUntil(() -> "1".equals(Global.userID));
	}

	@Test
	public void kickedOfflineClearsTheUserAndOpensLogin() {
		loginSeedUser();
		idleUntil(() -> Global.rongSuccess == 1);
		LegalMainFragmentActivity main = launch(LegalMainFragmentActivity.class);
		// Calling the chat listener directly with this status acts as if another client took over
		// the account.
		RongCloudEvent.getInstance().onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		shadowOf(Looper.getMainLooper()).idle();
		// Both the preferences and Global end up empty, and the main screen starts the login
		// screen.
		assertEquals("", prefs().getString("tel", "") + prefs().getString("password", "") + prefs().getString("rongToken", ""));
		assertEquals("", Global.userID + Global.tel + Global.password + Global.rongToken);
		next(main, LegalLoginActivity.class);
	}

	@Test
	public void phoneIsFormattedAsTypedAndTheTwelfthDigitRefused() {
		LegalRegisterActivity reg = launch(LegalRegisterActivity.class);
		type(reg, R.id.editText_password, "abc123");
		EditText phone = (EditText) reg.findViewById(R.id.editText_mobile);
		View clear = reg.findViewById(R.id.imageview_clear);
		String[] shown = { "1", "13", "138", "138 0", "138 00", "138 001", "138 0013", "138 0013 8",
				"138 0013 80", "138 0013 800", "138 0013 8000" };
		// Each appended digit must show the 3-4-4 grouping at once; for example, the eighth digit
		// turns "138 0013" into "138 0013 8".
		for (int i = 0; i < 11; i++) {
			phone.append("13800138000".substring(i, i + 1));
			assertEquals(shown[i], phone.getText().toString());
		}
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertTrue(reg.findViewById(R.id.button_regist).isEnabled());
		// A twelfth digit is cut off, and a toast says the number cannot exceed 11 digits.
		phone.append("1");
		assertEquals("138 0013 8000", phone.getText().toString());
		toast("手机号码不能超过11位");
		// Deleting "8000" leaves a trailing space, which the watcher drops when it groups the
		// seven remaining digits again.
		phone.getText().delete(9, 13);
		assertEquals("138 0013", phone.getText().toString());
		phone.setText("");
		// The clear icon shows while the field has text and is hidden once the field is empty.
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	@Test
	public void registerPasswordRules() {
		LegalRegisterActivity reg = launch(LegalRegisterActivity.class);
		type(reg, R.id.editText_mobile, "13900139000");
		EditText pwd = (EditText) reg.findViewById(R.id.editText_password);
		// Too short, holding Chinese, and all digits: each password is refused when register is
		// clicked, with its own message.
		String[][] cases = { { "abc12", FORMAT }, { "abc123中文", FORMAT }, { "12345678", "密码不能全为数字!" } };
		for (String[] c : cases) {
			pwd.setText(c[0]);
			click(reg, R.id.button_regist);
			toast(c[1]);
		}
		// At 16 characters a seventeenth is cut off as it is typed, with a length message. No
		// confirm popup appeared in this test.
		pwd.setText("abcdefgh12345678");
		pwd.append("9");
		toast("密码长度应该在6-16位！");
		assertEquals("abcdefgh12345678", pwd.getText().toString());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void changeAndResetPasswordChecksRunInOrderAndPostNothing() {
		Intent reset = new Intent(RuntimeEnvironment.getApplication(), LegalForgetPasswordActivity.class)
				.putExtra("tel", SEED_TEL);
		Activity[] screens = { launch(LegalModifyPasswordActivity.class), launch(LegalForgetPasswordActivity.class, reset) };
		// Each row holds the old password, the new one, the repeat and the expected message. Each
		// row passes every earlier check and fails only the one it names, which proves the order
		// of the checks.
		String[][] cases = { { "", "x", "x", "请输入原密码" }, { "a", "", "x", "请输入新密码！" },
				{ "a", "abc12", "abc12", FORMAT }, { "a", "abcdefgh123456789", "x", FORMAT },
				{ "a", "abc123中", "abc123中", FORMAT }, { "a", "abc123", "", "请再次输入新密码！" },
				{ "a", "abc123", "abc124", "两次密码不一致！" } };
		for (Activity s : screens) {
			for (String[] c : cases) {
				// The reset screen has no old-password field, so the row that tests an empty old
				// password is skipped there.
				if (s.findViewById(R.id.editText_password) != null) {
					type(s, R.id.editText_password, c[0]);
				} else if (c[0].isEmpty()) {
					continue;
				}
				type(s, R.id.editText_password_new, c[1]);
				type(s, R.id.editText_password_new_second, c[2]);
				click(s, R.id.button_submit);
				toast(c[3]);
			}
		}
		// No dialog was shown on either screen by any of the refused cases.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
