/*
 * Checks the chat wiring around RongIM. Logging in connects with the user's token and registers
 * RongCloudEvent as the client's listeners, and a refused token gets a replacement. A push message
 * posts a notification that opens the conversation list. An image message opens a photo screen
 * that loads the picture, shows an error toast when the download fails, and closes on a tap.
 * Global.rongSuccess is the flag polled to see when a connect has completed.
 */
package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quanenix.info.rong.ConversationActivity;
import com.quanenix.info.rong.ConversationListActivity;
import com.quanenix.info.rong.RongCloudEvent;
import com.quanenix.info.rong.RongPhotoActivity;
import com.quanenix.info.rong.RongUtils;
import com.quanenix.info.rong.UnReadListener;
import com.quanenix.info.util.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.notification.PushNotificationMessage;

public class ChatTest extends AppTestBase {
	/**
	 * Names of RongIMClient fields, read by reflection, that must hold the RongCloudEvent instance
	 * after login.
	 */
	private static final String[] LISTENERS = { "receiveMessageListener", "connectionStatusListener", "pushMessageListener" };

	@Test
	public void userTokenConnectsAndARefusedOneIsRenewed() {
		loginSeedUser();
		idleUntil(() -> Global.rongSuccess == 1);
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		for (String f : LISTENERS) {
			// The field name is the failure message, so a mismatch names the listener that was not
			// set.
			assertSame(f, RongCloudEvent.getInstance(), ReflectionHelpers.getField(client, f));
		}
		assertTrue(ReflectionHelpers.getField(RongIM.getInstance(), "unreadListener") instanceof UnReadListener);

		// Clearing the flag means the wait below only ends on the new connect.
		Global.rongSuccess = 0;
		// The app does not accept this token as it stands. It obtains a replacement, and the
		// replacement ends up in Global.rongToken.
		RongUtils.connect(RuntimeEnvironment.getApplication(), "refused");
		idleUntil(() -> Global.rongSuccess == 1);
		assertEquals("tok_1_2", Global.rongToken);
	}

	@Test
	public void pushNotificationOpensTheConversationList() {
		RongCloudEvent.getInstance().onReceivePushMessage(
				new PushNotificationMessage("hi", Conversation.ConversationType.CUSTOMER_SERVICE, "RC:TxtMsg"));
		// The notification is read from RongContext's NotificationManager.
		NotificationManager nm = (NotificationManager) RongContext.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// getSavedIntent reads the intent inside the notification's PendingIntent. It is implicit,
		// hence the package manager lookup.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ConversationListActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ConversationListActivity list = launch(ConversationListActivity.class, intent);
		assertTrue(texts(list.getWindow().getDecorView()).contains("维权指导"));
	}

	@Test
	public void imageMessageOpensThePhotoWhichATapCloses() {
		ConversationActivity chat = launch(ConversationActivity.class);
		RongCloudEvent.getInstance().onMessageClick(chat, null,
				new Message(new ImageMessage(Uri.parse("http://images.example/info/a1.png"), null)));
		RongPhotoActivity photo = next(chat, RongPhotoActivity.class);
		View bar = photo.findViewById(R.id.progressBar);
		// The progress bar shows while the download runs and is hidden once the picture is set.
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleUntil(() -> bar.getVisibility() == View.GONE);
		ImageView image = (ImageView) photo.findViewById(R.id.bigImageView);
		// The shown drawable is the downloaded bitmap, identified by its width of 32.
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The down event alone leaves the screen open; only the completed tap, down then up,
		// finishes it.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		assertFalse(photo.isFinishing());
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(photo.isFinishing());

		// Passes the address directly in the "image" extra, pointing at a picture the server does
		// not have.
		Intent missing = new Intent(chat, RongPhotoActivity.class).putExtra("image", "http://images.example/info/none.png");
		RongPhotoActivity none = launch(RongPhotoActivity.class, missing);
		idleUntil(() -> "下载错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, none.findViewById(R.id.progressBar).getVisibility());

		Uri file = Uri.fromFile(new File("stubs/pictures/info/a1.png"));
		// This message carries only the file URI, and the photo screen must still show the
		// picture.
		RongCloudEvent.getInstance().onMessageClick(chat, null, new Message(new ImageMessage(null, file)));
		ImageView unsent = (ImageView) next(chat, RongPhotoActivity.class).findViewById(R.id.bigImageView);
		idleUntil(() -> unsent.getDrawable() != null);
	}
}
