/* Stand-in for the Umeng update service (com.umeng.update, not served by any registry): a plain stand-in, written from the app's callers. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Always finds no update: the listener gets status 1 on the main looper. The settings are accepted and change nothing. */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(1, null));
		}
	}

	/** Never reached here, as no update is ever found; shows nothing. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
