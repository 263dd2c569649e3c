/* Stand-in for the netroid request library (not served by any registry): the members this app calls, written from its callers. */
package netroid;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests over HttpURLConnection on worker threads and calls the listeners on the main looper. */
public class RequestQueue {
	private static class Entry {
		final NetworkResponse response;
		final long expires;

		Entry(NetworkResponse response, long expires) {
			this.response = response;
			this.expires = expires;
		}
	}

	private final ExecutorService mWorkers = Executors.newFixedThreadPool(4);
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Map<String, Entry> mCache = new ConcurrentHashMap<String, Entry>();
	private final Set<Request<?>> mPending = ConcurrentHashMap.newKeySet();

	public <T> void add(final Request<T> request) {
		mPending.add(request);
		final String key;
		try {
			byte[] body = request.getBody();
			key = request.getUrl() + "\n" + (body == null ? "" : new String(body, "ISO-8859-1"));
		} catch (Exception e) {
			deliver(request, Response.<T>error(new NetroidError(e)), false);
			return;
		}
		final Entry cached = mCache.get(key);
		if (cached != null && !request.isForceUpdate() && cached.expires > System.currentTimeMillis()) {
			mMain.post(new Runnable() {
				@Override
				public void run() {
					if (!request.isCanceled()) {
						request.getListener().onUsedCache();
					}
				}
			});
			deliver(request, request.parseNetworkResponse(cached.response), true);
			return;
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					request.getListener().onNetworking(cached != null);
				}
			}
		});
		mWorkers.execute(new Runnable() {
			@Override
			public void run() {
				Response<T> response;
				try {
					NetworkResponse network = perform(request);
					response = request.parseNetworkResponse(network);
					if (response.isSuccess() && request.getCacheExpireMillis() > 0) {
						mCache.put(key, new Entry(network, System.currentTimeMillis() + request.getCacheExpireMillis()));
					}
				} catch (NetroidError e) {
					response = Response.error(e);
				}
				deliver(request, response, false);
			}
		});
	}

	/** Cancels every pending request whose tag equals this one; a null tag cancels nothing. */
	public void cancelAll(Object tag) {
		if (tag == null) {
			return;
		}
		for (Request<?> request : mPending) {
			if (tag.equals(request.getTag())) {
				request.cancel();
			}
		}
	}

	private <T> void deliver(final Request<T> request, final Response<T> response, final boolean iscache) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				mPending.remove(request);
				Listener<T> listener = request.getListener();
				if (request.isCanceled()) {
					listener.onCancel();
				} else if (response.isSuccess()) {
					listener.onSuccess(response.result, iscache);
				} else {
					listener.onError(response.error, iscache);
				}
			}
		});
	}

	private static NetworkResponse perform(Request<?> request) throws NetroidError {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setUseCaches(false);
			byte[] body = request.getBody();
			// This stub sends every request as POST, with a body only when getBody gives one,
			// whatever method the request was built with; Netroid itself sets the HTTP method from
			// the request.
			conn.setRequestMethod("POST");
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			NetworkResponse response = new NetworkResponse(status, bytes.toByteArray(), charset(conn.getContentType()));
			if (status == 401 || status == 403) {
				throw new AuthFailureError(response);
			}
			if (status < 200 || status > 299) {
				throw new ServerError(response);
			}
			return response;
		} catch (SocketTimeoutException e) {
			throw new TimeoutError(e);
		} catch (IOException e) {
			throw new NoConnectionError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8);
				}
			}
		}
		return "UTF-8";
	}
}
