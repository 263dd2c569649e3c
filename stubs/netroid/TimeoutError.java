/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

public class TimeoutError extends NetroidError {
	public TimeoutError(Throwable cause) {
		super(cause);
	}
}
