/*
 * Walks from app launch through the guide pages to the home screen and saves that screen as an
 * image.
 */
package com.edu.logistics;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.edu.logistics.ui.activity.GuideActivity;
import com.edu.logistics.ui.activity.HomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher's start of MainActivity, through the splash (and the
 * guide on a first start) to the screen it leads to, saved as a screenshot to -Dshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	/**
	 * The last guide page must lead to HomeActivity; its decor view is drawn into an ARGB bitmap
	 * of its own size and written as a PNG to the path in the shot property, else target/home.png.
	 */
	@Test
	public void start() throws Exception {
		Activity screen = next(StartTest.launch(), GuideActivity.class);
		assertTrue(StartTest.lastGuidePageStart(screen));
		screen = next(screen, HomeActivity.class);
		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		String file = System.getProperty("shot", "target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("screenshot of " + screen.getClass().getSimpleName() + " saved to " + file);
	}
}
