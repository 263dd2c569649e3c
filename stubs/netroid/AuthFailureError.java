/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

public class AuthFailureError extends NetworkError {
	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}
