/* Stand-in for the Umeng update service (com.umeng.update, not served by any registry): a plain stand-in, written from the app's callers. */
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus 0 has an update, 1 has none, 3 timed out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
