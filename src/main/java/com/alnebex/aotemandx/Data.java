package com.alnebex.aotemandx;

/**
 * 特效数据, by effect type: 0 a whole image, 1 clips, 2 frames made of clips.
 */
public final class Data {
	// 动作帧 {clip or frame, trans, hold, x, mirrored x, y}
	static byte[][][][] effectMotionData = {
		{{{0, 0, 2, 8, 8, -8}, {0, 0, 2, 0, 16, -8}}},
		{{{0, 0, 2, 8, 8, -8}, {1, 0, 2, 4, 4, -4}}},
		{{{0, 0, 3, 0, 0, 0}, {1, 0, 3, 0, 0, 0}}},
	};
	// 切片 {x, y, w, h}
	static short[][][] effectClipData = {
		null,
		{{0, 0, 16, 16}, {0, 0, 8, 8}},
		{{0, 0, 8, 8}, {8, 0, 8, 8}},
	};
	// 帧 {clip, x, y, ...}
	static short[][][] effectFrameData = {
		null,
		null,
		{{0, -12, 4, 1, 2, 4}, {0, -4, 4}},
	};
	// 特效组 {order, tick, type or flag or ticks, x, y, mirror, level, count, delflag, delay, time}
	static short[][][] effectGroupScript = {
		{{0, 0, 1, 0, 0, 0, 0}, {1, 2, 2, 10, 0, 0, 1, 8, 5, 0, 0}, {3, 40, 5}, {7, 40}},
		{{5, 0, 3, 200}, {1, 0, 2, 0, -20, 0, 0, 6, -1, 0, 0}, {7, 36}},
		{{6, 0, 4, 3}, {1, 0, 0, 20, 0, 1, 0, -1, 7, 2, 4}, {3, 40, 7}, {7, 40}},
	};
}
