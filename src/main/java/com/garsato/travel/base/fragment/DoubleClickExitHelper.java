/*
 * Turns the back key into a two-press exit. A first press shows a hint toast and records the time.
 * A second press within INTERVAL milliseconds finishes the activity.
 */
package com.garsato.travel.base.fragment;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击退出辅助类：第一次按返回键提示，短时间内再按一次关闭activity
 */
public class DoubleClickExitHelper {
	private static final long INTERVAL = 2000;
	private final Activity mActivity;
	private long mLastBack;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = System.currentTimeMillis();
		if (now - mLastBack < INTERVAL) {
			mActivity.finish();
		} else {
			mLastBack = now;
			Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		// Back presses are always consumed; other keys return false so the caller handles them.
		return true;
	}
}
