/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class Request<T> {
	public interface Method {
		int POST = 1;
	}

	private final String mUrl;
	private final Listener<T> mListener;
	private Object mTag;
	private long mCacheExpireMillis;
	private boolean mForceUpdate;
	private volatile boolean mCanceled;

	public Request(int method, String url, Listener<T> listener) {
		mUrl = url;
		mListener = listener;
	}

	public String getUrl() {
		return mUrl;
	}

	public Listener<T> getListener() {
		return mListener;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/** How long an answer stays in the cache; zero (the default) keeps none. */
	public void setCacheExpireTime(TimeUnit unit, int amount) {
		mCacheExpireMillis = unit.toMillis(amount);
	}

	public long getCacheExpireMillis() {
		return mCacheExpireMillis;
	}

	/** Ask the network even when a fresh cached answer exists. */
	public void setForceUpdate(boolean forceUpdate) {
		mForceUpdate = forceUpdate;
	}

	public boolean isForceUpdate() {
		return mForceUpdate;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
