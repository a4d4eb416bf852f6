/*
 * Holds the last payment result; sendSuccess also writes byte 1 to the private file that GCanvas's
 * constructor reads at the next start.
 */
package com.alnebex.aotemandx;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * 计费结果: the outcome of the last payment; a purchase is kept in the app's private file.
 */
public class Message {
	static final String FILE = "pay";
	boolean paid;

	// 支付成功, 保存
	void sendSuccess() throws FileNotFoundException {
		paid = true;
		PrintStream out = new PrintStream(GMIDlet.context.openFileOutput(FILE, Context.MODE_PRIVATE));
		out.write(1);
		out.close();
	}

	// 支付失败或取消
	void sendFail() {
		paid = false;
	}
}
