/* Stand-in for xUtils (com.lidroid.xutils, not served by any registry): the members this app calls, written from its callers. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
