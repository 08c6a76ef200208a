/*
 * Launches the welcome activity, advances the paused main looper so the welcome screen's delayed
 * hand-over runs, then launches the intent it recorded. It waits for the main screen's data,
 * prints every visible text and renders the laid-out decor view into a PNG file. Run with NATIVE
 * graphics so drawing produces real pixels.
 */
package com.quanenix.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: plays the Android host for the launcher screen (the welcome screen hands
 * over to the main screen) against the stub server, prints what the screen shows and saves a
 * picture of it to target/start.png. Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity welcome = launch(LegalWelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).setClassName("com.quanenix.info", LegalWelcomeActivity.class.getName()));
		// Moving the fake clock 1600 ms ahead is what lets the welcome screen start the next
		// activity; getNextStartedActivity then takes that recorded intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity main = launch(LegalMainFragmentActivity.class, next);
		final View root = main.getWindow().getDecorView();
		// More than six visible texts is treated as the sign that the main screen's answer has
		// arrived; the extra 500 ms lets queued follow-up work run before drawing.
		idleUntil(() -> texts(root).size() > 6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		for (String text : texts(root)) {
			System.out.println(text);
		}
		// The bitmap takes the decor view's size from the layout that setup() performed.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}
}
