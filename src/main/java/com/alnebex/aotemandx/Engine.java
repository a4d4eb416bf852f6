/*
 * Shake and flash counters that GCanvas's frame loop reads and counts down once per frame.
 */
package com.alnebex.aotemandx;

/**
 * 屏幕震动与闪烁, counted down once a frame.
 */
public final class Engine {
	// 震动帧数, 幅度, this frame's offset
	static int shakeTime;
	static int shakeWave;
	static int shakeX;
	// 闪烁帧数, 颜色, shown this frame
	static int flashTime;
	static int flashColor;
	static boolean flash;

	// a: the white flash's alpha
	static void setScreenFlash(int a, int time) {
		flashColor = a << 24 | 0xFFFFFF;
		flashTime = time;
	}

	static void run() {
		// Parity is read before the decrement: shakeTime 3 with shakeWave 2 gives -2, 2, -2, then
		// 0.
		shakeX = shakeTime > 0 ? (shakeTime-- % 2 == 0 ? shakeWave : -shakeWave) : 0;
		flash = flashTime > 0;
		if (flash) {
			flashTime--;
		}
	}
}
