/* Stand-in for the Alipay payment demo code (com.alipay.sdk.pay.demo, not served by any registry): a billing stand-in, written from the app's callers. */
package com.alipay.sdk.pay.demo;

public interface PayCallBack {
	void payResult(Boolean isPay);
}
