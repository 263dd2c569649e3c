/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

public class Response<T> {
	public final T result;
	public final NetroidError error;

	private Response(T result, NetroidError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> Response<T> success(T result, NetworkResponse response) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(NetroidError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
