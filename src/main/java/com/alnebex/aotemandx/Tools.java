/*
 * Caches asset bitmaps and builds each frame's draw list: addImage and addFrame insert records in
 * level order, GCanvas clears the list each step, and paint draws each record with its own
 * rotation and mirror.
 */
package com.alnebex.aotemandx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 图片与绘制队列. A queued draw is an int[] record, painted from the lowest level up:
 * level, kind, id, clip x, y, w, h, left, top, width, height, trans, degrees, rotate x, y.
 */
public final class Tools {
	static Vector<int[]> queue = new Vector<int[]>();
	static Hashtable<String, Bitmap> images = new Hashtable<String, Bitmap>();

	// 图片, loaded once from the assets; null where there is none
	static Bitmap getImage(int kind, int id) {
		String name = "img" + kind + "_" + id + ".png";
		// A failed open stores nothing, so a missing image is looked up again on every call.
		if (!images.containsKey(name)) {
			try {
				images.put(name, BitmapFactory.decodeStream(GMIDlet.context.getAssets().open(name)));
			} catch (IOException e) {
				return null;
			}
		}
		return images.get(name);
	}

	// 动作帧: 0 clip, 1 trans, 2 hold, 3 x, 4 mirrored x, 5 y
	static int getMotionValue(byte[] frame, int i) {
		return frame[i];
	}

	static int[] changeClipData(short[] clip) {
		return new int[]{clip[0], clip[1], clip[2], clip[3]};
	}

	// 整图
	static void addImage(int kind, int id, int x, int y, byte anchor, byte trans, int level) {
		Bitmap img = getImage(kind, id);
		addImage(kind, id, x, y, 0, 0f, 0f, new short[]{0, 0, (short)img.getWidth(), (short)img.getHeight()}, anchor, trans, level, new int[3]);
	}

	// 切片: scale 0 is its own size; anchor 2 (the only one used): x left, y bottom; trans 1: mirror
	static void addImage(int kind, int id, int x, int y, int unused, float sx, float sy, short[] clip, byte anchor, byte trans, int level, int[] rotate) {
		int[] c = changeClipData(clip);
		// A factor of exactly 0 keeps the clip size; 16 at 0.5 gives 8, and fractions are
		// truncated.
		int w = sx == 0f ? c[2] : (int)(c[2] * sx);
		int h = sy == 0f ? c[3] : (int)(c[3] * sy);
		int i = queue.size();
		// Steps back only past higher levels, so a new record lands after every equal or lower one
		// and equal levels paint in the order they were added.
		while (i > 0 && queue.elementAt(i - 1)[0] > level) {
			i--;
		}
		// y is the bottom edge: with y 100 and h 16 the record covers 84 to 99; the source keeps
		// the unscaled size while the destination is scaled.
		queue.insertElementAt(new int[]{level, kind, id, c[0], c[1], c[2], c[3], x, y - h, w, h, trans, rotate[0], rotate[1], rotate[2]}, i);
	}

	// 帧: parts of clip, x offset, y offset, mirrored with the frame
	static void addFrame(int kind, int id, short[][] frames, short[][] clips, int x, int y, int index, boolean mirror, byte anchor, int level, int unused, float scale, int[] rotate) {
		short[] f = frames[index];
		for (int i = 0; i < f.length; i += 3) {
			short[] clip = clips[f[i]];
			// Mirrored, a part's offset runs to the left and its width is subtracted: x 150,
			// offset 2, width 8 starts it at 140.
			addImage(kind, id, mirror ? x - f[i + 1] - clip[2] : x + f[i + 1], y + f[i + 2], 0, scale, scale, clip, anchor, (byte)(mirror ? 1 : 0), level, rotate);
		}
	}

	static void paint(Canvas g) {
		for (int[] r : queue) {
			g.save();
			g.rotate(r[12], r[13], r[14]);
			if (r[11] == 1) {
				// Flips about the destination's centre x, so the mirrored picture stays in the
				// same rectangle.
				g.scale(-1, 1, r[7] + r[9] / 2f, 0);
			}
			g.drawBitmap(getImage(r[1], r[2]), new Rect(r[3], r[4], r[3] + r[5], r[4] + r[6]), new Rect(r[7], r[8], r[7] + r[9], r[8] + r[10]), null);
			g.restore();
		}
	}
}
