/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

public class NetroidError extends Exception {
	public final NetworkResponse networkResponse;

	public NetroidError() {
		networkResponse = null;
	}

	public NetroidError(NetworkResponse response) {
		networkResponse = response;
	}

	public NetroidError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
