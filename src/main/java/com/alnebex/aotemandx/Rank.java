/*
 * A static pause flag; while it is set, GCanvas repaints without stepping.
 */
package com.alnebex.aotemandx;

/**
 * 关卡状态: the game's pause.
 */
public final class Rank {
	static boolean pause;

	static boolean isPause() {
		return pause;
	}

	static void setSparePause() {
		pause = true;
	}

	static void relieveSparePause() {
		pause = false;
	}
}
