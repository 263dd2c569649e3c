/* Stand-in for xUtils (com.lidroid.xutils, not served by any registry): the members this app calls, written from its callers. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
