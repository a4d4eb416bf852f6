/*
 * Produces a screenshot rather than assertions; without -Dgroup it shows the screen with no effect
 * group added, and it fails only if start-up, parsing or the write throws.
 */
package com.alnebex.aotemandx;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game as Android does, with the effect group -Dgroup=N at the centre, runs one second
 * of frames and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		Robolectric.buildActivity(GMIDlet.class).setup();
		String group = System.getProperty("group");
		if (group != null) {
			Effect.addEffectGroup(GMIDlet.screenWidth / 2, GMIDlet.screenHeight / 2, Integer.parseInt(group), 0, 0);
		}
		Bitmap screen = Bitmap.createBitmap(GCanvas.me.getWidth(), GCanvas.me.getHeight(), Bitmap.Config.ARGB_8888);
		// Each draw counts as sleepTime ms, so the loop runs 1000 / sleepTime draws, rounded up.
		for (int t = 0; t < 1000; t += GMIDlet.sleepTime) {
			GCanvas.me.draw(new Canvas(screen));
		}
		// FileOutputStream creates no folders, so target must already exist.
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
	}
}
