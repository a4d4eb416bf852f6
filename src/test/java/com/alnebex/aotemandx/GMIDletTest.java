/*
 * Robolectric tests that start the GMIDlet activity and drive it through keys, dialogs, lifecycle
 * calls and the pay stub, checking the statics it shares with GCanvas, Rank, Sound and Effect.
 * launch and frame are shared with EffectTest: one resets the static state and starts the
 * activity, the other draws a single frame.
 */
package com.alnebex.aotemandx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GMIDletTest {
	ActivityController<GMIDlet> game;
	GMIDlet activity;

	@Before
	public void start() {
		game = launch();
		activity = game.get();
	}

	// the game's statics outlive a test here, as they would a process
	static ActivityController<GMIDlet> launch() {
		Effect.EffectV.clear();
		Effect.EffectGroupV.clear();
		Rank.pause = false;
		// The chained assignment zeroes both timers, so no flash or shake from an earlier test
		// reaches the next test's pixels.
		Engine.shakeTime = Engine.flashTime = 0;
		EgamePay.paid = false;
		Sound.music = null;
		// Registers a 500 ms track under the music resource's URI so that ShadowMediaPlayer can
		// prepare it when Sound creates the player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.alnebex.aotemandx/" + R.raw.music), new ShadowMediaPlayer.MediaInfo(500, 0));
		return Robolectric.buildActivity(GMIDlet.class).setup();
	}

	// one frame, drawn as the view's loop draws it
	static Bitmap frame() {
		// View.draw runs onDraw once per call, stepping the game by one frame unless it is paused;
		// the bitmap size only bounds what can be sampled.
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		GCanvas.me.draw(new Canvas(screen));
		return screen;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheCanvasAndItsFramesRunTheEffects() {
		assertSame(GCanvas.me, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(activity, GMIDlet.me);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Effect.addEffectGroup(100, 100, Effect.EFTGROUP_PILLARFOUNTAIN, 0, 0);
		frame();
		assertEquals(1, ((int[]) Effect.EffectGroupV.get(0))[2]);
		assertEquals(1, Effect.EffectV.get(0)[Effect.EFT_FRAME]);
		// onDraw's postInvalidateDelayed leaves the next draw waiting on the paused main looper
		// exactly sleepTime ms ahead.
		assertEquals(GMIDlet.sleepTime, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis());
	}

	@Test
	public void pauseStopsFramesAndMusicResumeGoesOn() {
		Effect.addEffect(100, 100, 0, 0, 0);
		game.pause();
		assertTrue(GMIDlet.pauseGameFlag);
		assertFalse(Sound.music.isPlaying());
		// While pauseGameFlag is set, onDraw skips the step, so the motion frame stays at 0 until
		// resume clears the flag.
		frame();
		assertEquals(0, Effect.EffectV.get(0)[Effect.EFT_FRAME]);
		game.resume();
		assertTrue(Sound.music.isPlaying());
		frame();
		assertEquals(1, Effect.EffectV.get(0)[Effect.EFT_FRAME]);
	}

	@Test
	public void backKeyAsksAndCancelResumesOnlyWhatItPaused() {
		Effect.addEffect(100, 100, 0, 0, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage());
		assertTrue(Rank.isPause());
		// Rank's pause alone also stops the step, although onDraw still queues the next draw.
		frame();
		assertEquals(0, Effect.EffectV.get(0)[Effect.EFT_FRAME]);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(Rank.isPause());
		// paused before: 取消 leaves it paused
		Rank.setSparePause();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(Rank.isPause());
	}

	@Test
	public void volumeKeysStayInTheStreamRangeAndRestartTheMusicAtOne() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 1, two downs show that the volume stops at 0 rather than going negative.
		GCanvas.currentVol = 1;
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
		assertEquals(0, GCanvas.currentVol);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Sound.music.pause();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// With the music paused at volume 0, this up to 1 has to start it again.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		assertTrue(Sound.music.isPlaying());
		for (int i = 0; i < 20; i++) {
			activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		}
		// The music stream's maximum is 15 here, so twenty ups stop there.
		assertEquals(15, GCanvas.MaxVol);
		assertEquals(15, GCanvas.currentVol);
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void payIsRefusedByDefaultAndAPaymentHoldsAtTheNextStart() {
		// With the stub's paid still false the payment fails, so nothing is written and a fresh
		// start reads no purchase.
		GMIDlet.payDX(new HashMap<String, String>());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(GCanvas.msg.paid);
		Robolectric.buildActivity(GMIDlet.class).setup();
		assertFalse(GCanvas.msg.paid);
		EgamePay.paid = true;
		GMIDlet.payDX(new HashMap<String, String>());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A second start reads the file that sendSuccess wrote, so paid survives the restart.
		Robolectric.buildActivity(GMIDlet.class).setup();
		assertTrue(GCanvas.msg.paid);
	}

	@Test
	public void checkDayCountsDaysUpToTwoMonths() {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.APRIL, 5);
		// 16 is 11 days to the end of a 31-day month plus 5, so checkDay's month counts from 1
		// where Calendar's counts from 0; spans of 59 days or more give 100.
		assertEquals(16, GMIDlet.checkDay(c, 2026, 3, 20));
		assertEquals(4, GMIDlet.checkDay(c, 2026, 4, 1));
		assertEquals(100, GMIDlet.checkDay(c, 2026, 2, 5));
		assertEquals(100, GMIDlet.checkDay(c, 2024, 4, 5));
	}

	@Test
	public void vibratePlaysThePatternOnceAndCancelStopsIt() {
		GMIDlet.vibrate();
		assertTrue(shadowOf(GMIDlet.vibrator).isVibrating());
		// A repeat index of -1 makes Vibrator play the pattern only once.
		assertEquals(-1, shadowOf(GMIDlet.vibrator).getRepeat());
		GMIDlet.cancel();
		assertFalse(shadowOf(GMIDlet.vibrator).isVibrating());
		GMIDlet.vibrate();
		assertTrue(shadowOf(GMIDlet.vibrator).isVibrating());
	}

	@Test
	public void downloadOpensTheSite() {
		activity.download();
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://wapgame.189.cn", it.getDataString());
	}

	@Test
	public void showToastToastsFromAnyThreadAndLeavesNoThread() throws InterruptedException {
		// Comparing Thread.activeCount before and after shows that showToast leaves no thread
		// running; idle delivers the toast posted from the worker.
		int threads = Thread.activeCount();
		activity.showToast();
		Thread worker = new Thread(activity::showToast);
		worker.start();
		worker.join();
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(threads, Thread.activeCount());
	}

	@Test
	public void passwordDialogAnswersEachInput() {
		// Each pair is the typed text and the toast it must produce; the empty text takes the
		// no-input branch.
		String[][] answers = {{"ting", "三星过关"}, {"", "请输入密码！！"}, {"x", "密码错误！"}};
		for (String[] a : answers) {
			activity.showPasswordDialog();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(a[0]);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(a[1], ShadowToast.getTextOfLatestToast());
		}
	}
}
