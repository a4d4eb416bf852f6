// Stand-in for the telecom pay SDK's listener (the SDK is served by no registry): the three answers of a payment.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map<String, String> map);

	void payFailed(Map<String, String> map, int errorCode);

	void payCancel(Map<String, String> map);
}
