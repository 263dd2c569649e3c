/* Stand-in for xUtils (com.lidroid.xutils, not served by any registry): the members this app calls, written from its callers. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Every callback runs on the main looper. */
public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	/** current counts the bytes sent (isUploading) or received so far; total is -1 when unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
