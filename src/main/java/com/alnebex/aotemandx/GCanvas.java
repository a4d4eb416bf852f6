/*
 * Android view that runs the game loop: each onDraw steps the effects and Engine once unless
 * paused, paints the Tools queue over black with the shake offset and any flash on top, then
 * schedules the next draw. The constructor also reads the music volume range and the saved
 * purchase flag.
 */
package com.alnebex.aotemandx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 游戏画布: one frame per onDraw, drawn again every GMIDlet.sleepTime ms while shown.
 */
public class GCanvas extends View {
	static GCanvas me;
	// 计费
	static Message msg;
	// 音量
	static int currentVol;
	static int MaxVol;

	public GCanvas(Context context) throws IOException {
		super(context);
		me = this;
		msg = new Message();
		currentVol = GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		MaxVol = GMIDlet.audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 读取已购买记录, none before the first purchase
		try {
			FileInputStream in = context.openFileInput(Message.FILE);
			// read gives the first byte, or -1 for an empty file, so only a stored 1 counts as
			// paid.
			msg.paid = in.read() == 1;
			in.close();
		} catch (FileNotFoundException e) {
		}
	}

	@Override
	protected void onDraw(Canvas g) {
		// 暂停时不走帧, the last picture stays
		if (!GMIDlet.pauseGameFlag && !Rank.isPause()) {
			// The queue is rebuilt every step; when paused it is left alone, so the same records
			// are painted again.
			Tools.queue.removeAllElements();
			Effect.runEffectGroup();
			Effect.drawEffect();
			Engine.run();
		}
		g.drawColor(Color.BLACK);
		g.translate(Engine.shakeX, 0);
		Tools.paint(g);
		if (Engine.flash) {
			g.drawColor(Engine.flashColor);
		}
		// Once pauseGameFlag is set no further draw is queued, and only showNotify's invalidate
		// restarts the loop.
		if (!GMIDlet.pauseGameFlag) {
			postInvalidateDelayed(GMIDlet.sleepTime);
		}
	}

	// onPause has set pauseGameFlag, which stops the frames
	void hideNotify() {
		if (Sound.music != null) {
			Sound.music.pause();
		}
	}

	void showNotify() {
		GMIDlet.pauseGameFlag = false;
		invalidate();
		Sound.playCurMusic();
	}
}
