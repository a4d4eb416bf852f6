// Stand-in for the telecom pay SDK (served by no registry): no billing, every payment answers unpaid
// unless a test's own call sets paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	// only a test sets it
	public static boolean paid = false;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> map, EgamePayListener listener) {
		if (paid) {
			listener.paySuccess(map);
		} else {
			listener.payFailed(map, -1);
		}
	}
}
