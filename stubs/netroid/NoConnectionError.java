/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

public class NoConnectionError extends NetworkError {
	public NoConnectionError(Throwable cause) {
		super(cause);
	}
}
