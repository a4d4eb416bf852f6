/*
 * Robolectric tests that queue effects through Effect and draw real frames onto a bitmap, then
 * check pixel colours and which entries remain in Effect.EffectV. They rely on GMIDletTest.launch
 * to clear the static game state before each test.
 */
package com.alnebex.aotemandx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

// effects as the game's frames draw them: pixels read through NATIVE graphics
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectTest {
	static final int BLACK = 0xFF000000, RED = 0xFFFF4040, GREEN = 0xFF40FF40, BLUE = 0xFF4080FF;

	@Before
	public void start() {
		GMIDletTest.launch();
	}

	static Bitmap frame() {
		return GMIDletTest.frame();
	}

	static Bitmap frames(int n) {
		Bitmap screen = null;
		for (int i = 0; i < n; i++) {
			screen = frame();
		}
		return screen;
	}

	// each {x, y, colour} of the screen
	static void assertPixels(Bitmap screen, int[][] pixels) {
		for (int[] p : pixels) {
			assertEquals(p[0] + "," + p[1], Integer.toHexString(p[2]), Integer.toHexString(screen.getPixel(p[0], p[1])));
		}
	}

	@Test
	public void eachKindShowsItsMotionFramesForTheirHoldCounts() {
		Effect.addEffect(50, 100, 0, 0, 0);
		Effect.addEffect(150, 100, 1, 0, 0);
		Effect.addEffect(250, 100, 2, 0, 0);
		// frame 0 of each: a triangle, a 16 square, two 8 squares
		assertPixels(frames(2), new int[][]{{43, 106, RED}, {56, 94, BLACK}, {142, 92, GREEN}, {157, 107, GREEN}, {158, 100, BLACK},
			{238, 96, BLUE}, {250, 100, BLACK}, {259, 96, BLUE}, {260, 100, BLACK}});
		// frame 1 of each: shifted right, an 8 square, one 8 square
		assertPixels(frame(), new int[][]{{59, 106, RED}, {43, 106, BLACK}, {146, 96, GREEN}, {145, 100, BLACK}, {238, 96, BLUE}});
		// Kind 2 holds each motion frame for 3 draws against 2 for the others, so only this fourth
		// draw moves it on, from 238 to 246.
		assertPixels(frame(), new int[][]{{246, 96, BLUE}, {238, 96, BLACK}});
	}

	@Test
	public void delayCountTimeAndForEverDecideWhenAnEffectEnds() {
		Effect.addEffect(100, 100, 0, 0, 0, 2, -1, 1, 0);
		int[] delayedTwice = Effect.EffectV.lastElement();
		Effect.addEffect(100, 100, 0, 0, 0, 1, -1, 0, 6);
		int[] heldToTime = Effect.EffectV.lastElement();
		Effect.addEffect(100, 100, 0, 0, 0, -1, -1, 0, 0);
		int[] forEver = Effect.EffectV.lastElement();
		frames(7);
		assertTrue(Effect.EffectV.contains(heldToTime));
		frame();
		assertFalse(Effect.EffectV.contains(heldToTime));
		assertTrue(Effect.EffectV.contains(delayedTwice));
		frame();
		assertFalse(Effect.EffectV.contains(delayedTwice));
		frames(100);
		assertTrue(Effect.EffectV.contains(forEver));
	}

	@Test
	public void mirrorScaleRotationAndLevelsShow() {
		Effect.addEffect(50, 100, 0, 1, 0);
		// Mirrored, kind 2's parts land at 150 + 12 - 8 = 154 and 150 - 2 - 8 = 140, so 160 is
		// blue and 138 black.
		Effect.addEffect(150, 100, 2, 1, 0);
		Effect.addEffect(250, 100, 1, 0, 50, 0, 0);
		Effect.addEffect(50, 200, 1, 45, 50, 0, 0);
		// Added before the red kind 0 yet painted over it at 143, 206, because the queue paints by
		// level, not by the order of adding.
		Effect.addEffect(150, 200, 1, 0, 1);
		Effect.addEffect(150, 200, 0, 0, 0);
		assertPixels(frame(), new int[][]{{55, 94, RED}, {43, 102, BLACK}, {138, 100, BLACK}, {160, 96, BLUE},
			{246, 96, GREEN}, {254, 100, BLACK}, {245, 100, BLACK}, {50, 200, GREEN}, {54, 200, GREEN}, {53, 203, BLACK}, {57, 200, BLACK},
			{143, 206, GREEN}});
	}

	@Test
	public void anEffectWithNoImageIsDroppedAndTheNextStillPlays() {
		byte[][][][] motion = Data.effectMotionData;
		// Kind 3 borrows kind 0's motion data; the finally puts back the static table so that
		// later tests see only three kinds.
		Data.effectMotionData = Arrays.copyOf(motion, 4);
		Data.effectMotionData[3] = motion[0];
		try {
			Effect.addEffect(100, 100, 3, 0, 0);
			Effect.addEffect(100, 100, 0, 0, 0);
			frame();
			assertEquals(1, Effect.EffectV.size());
			assertEquals(1, Effect.EffectV.get(0)[Effect.EFT_FRAME]);
		} finally {
			Data.effectMotionData = motion;
		}
	}

	@Test
	public void removeEffRemovesItsFlagOnly() {
		Effect.addEffect(100, 100, 0, 0, 0, 1, 5, 0, 0);
		Effect.addEffect(100, 100, 0, 0, 0, 1, 6, 0, 0);
		Effect.addEffect(100, 100, 0, 0, 0, 1, 5, 0, 0);
		Effect.removeEff(5);
		assertEquals(1, Effect.EffectV.size());
		assertEquals(6, Effect.EffectV.get(0)[Effect.EFT_DELFLAG]);
	}

	@Test
	public void aGroupFiresItsRowsOnTheirTicksAndEnds() {
		Effect.addEffectGroup(100, 100, Effect.EFTGROUP_PILLARFOUNTAIN, 0, 3);
		frame();
		assertArrayEquals(new int[]{100, 100, 0, 1, 0, 3, 1, 1, -1, 0, 0, 0, 0}, Effect.EffectV.get(0));
		// The third draw reaches tick 2, whose row gives type 2 at 100 + 10, level 1 plus the
		// group's 3 = 4, count 8 and delflag 5.
		frames(2);
		assertArrayEquals(new int[]{110, 100, 0, 2, 0, 4, 2, 8, 5, 0, 0, 0, 0}, Effect.EffectV.lastElement());
		frames(37);
		assertEquals(5, Effect.EffectV.lastElement()[Effect.EFT_DELFLAG]);
		// Forty draws reach tick 39, so the tick 40 rows act on the forty-first draw and empty
		// both lists.
		frame();
		assertTrue(Effect.EffectV.isEmpty());
		assertTrue(Effect.EffectGroupV.isEmpty());
	}

	@Test
	public void aMirroredGroupMirrorsItsEffectsAndItsFlashAndShakeShowAndEnd() {
		Effect.addEffect(200, 300, 1, 0, 0, -1, -1, 0, 0);
		Effect.addEffectGroup(100, 100, Effect.EFTGROUP_PILLARBOMB, 1, 0);
		Effect.addEffectGroup(100, 100, Effect.EFTGROUP_THUNDER, 0, 0);
		Bitmap screen = frame();
		// The mirrored group turns the row's x of 20 into 100 - 20 = 80 and the row's mirror of 1
		// into 0.
		assertArrayEquals(new int[]{80, 100, 0, 0, 0, 0, 0, -1, 7, 1, 4, 0, 0}, Effect.EffectV.get(1));
		// White at alpha 200 over black gives 0xC8 in each channel; over 0x40 it gives 0x40 + 0xBF
		// × 200/255 ≈ 0xD6.
		int flashed = 0xFFC8C8C8, flashedGreen = 0xFFD6FFD6;
		assertPixels(screen, new int[][]{{0, 0, flashed}, {210, 300, flashedGreen}, {189, 300, flashed}});
		// Kind 1 at x 200 spans 192 to 207; a shake of 3 alternating +3 and -3 covers 210 on the
		// first draw and 189 on the second.
		assertPixels(frame(), new int[][]{{210, 300, flashed}, {189, 300, flashedGreen}});
		// By the fourth draw kind 1 is on its 8-wide frame, 196 to 203, shifted by -3 to start at
		// 193, and the 3-draw flash is over.
		assertPixels(frames(2), new int[][]{{0, 0, BLACK}, {193, 300, GREEN}, {201, 300, BLACK}});
		// On the fifth draw the shake has ended and kind 1 loops back to its 16 square from 192.
		assertPixels(frame(), new int[][]{{210, 300, BLACK}, {189, 300, BLACK}, {192, 300, GREEN}});
	}
}
