/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain stand-in, written from the app's callers. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** WeChat's callback screen: there is no WeChat here, so it closes at once. */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
