package com.quanenix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.quanenix.info.fragment.LegalFragmentFirst;

import org.junit.Test;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	@Test
	public void welcomeHandsOverToTheFirstTab() {
		LegalWelcomeActivity welcome = launch(LegalWelcomeActivity.class);
		ImageView image = (ImageView) welcome.findViewById(R.id.image_welcome);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Drawable background = image.getBackground();
		assertEquals(R.drawable.legal_bg_welcome, shadowOf(background).getCreatedFromResId());
		assertTrue(welcome.isFinishing());

		LegalMainFragmentActivity main = next(welcome, LegalMainFragmentActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof LegalFragmentFirst);
		Button first = (Button) main.findViewById(R.id.btn_first);
		assertEquals(main.getResources().getColor(R.color.legal_main_bottom_txt_color_selected), first.getCurrentTextColor());
	}
}
