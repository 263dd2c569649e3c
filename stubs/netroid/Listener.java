/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

/** Every callback runs on the main looper. */
public abstract class Listener<T> {
	/** Before the network is asked; ishavecache tells whether a cached answer exists. */
	public void onNetworking(boolean ishavecache) {
	}

	/** A fresh cached answer was delivered instead of the network's. */
	public void onUsedCache() {
	}

	public abstract void onSuccess(T response, boolean iscache);

	public void onError(NetroidError error, boolean iscache) {
	}

	public void onCancel() {
	}
}
