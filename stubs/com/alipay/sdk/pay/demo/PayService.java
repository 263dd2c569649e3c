/* Stand-in for the Alipay payment demo code (com.alipay.sdk.pay.demo, not served by any registry): a billing stand-in, written from the app's callers. */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** No payment can be made here: the callback always gets false on the main looper, unless a test said otherwise. */
public class PayService {
	private static volatile boolean paidForTest;

	public PayService(Activity activity) {
	}

	public void startAlipayService(String subject, String body, String price, final PayCallBack callBack) {
		final boolean paid = paidForTest;
		new Handler(Looper.getMainLooper()).post(() -> callBack.payResult(paid));
	}

	/** Test-only: makes every later payment answer paid (true) or unpaid (false, the default). */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
