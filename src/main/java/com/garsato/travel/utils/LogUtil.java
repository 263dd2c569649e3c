/*
 * Writes debug messages to logcat under the one tag "travel".
 */
package com.garsato.travel.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "travel";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
