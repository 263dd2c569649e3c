/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

import java.util.Map;

public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final String charset;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, String charset) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		this.charset = charset;
	}
}
