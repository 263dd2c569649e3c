/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final String charset;

	public NetworkResponse(int statusCode, byte[] data, String charset) {
		this.statusCode = statusCode;
		this.data = data;
		this.charset = charset;
	}
}
