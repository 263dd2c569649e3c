/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

public class NetworkError extends NetroidError {
	public NetworkError(NetworkResponse response) {
		super(response);
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
