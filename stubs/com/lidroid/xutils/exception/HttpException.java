/* Stand-in for xUtils (com.lidroid.xutils, not served by any registry): the members this app calls, written from its callers. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
