/* Stand-in for xUtils (com.lidroid.xutils, not served by any registry): the members this app calls, written from its callers. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Real HTTP over HttpURLConnection on worker threads; every callback runs on the main looper. */
public class HttpUtils {
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
	private final Handler mMain = new Handler(Looper.getMainLooper());

	/** Sends the params' body parameters (texts and files) as multipart/form-data; the answer's text goes to onSuccess. */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Unlike xUtils, whose send returns a handler that can cancel the request, this stub
		// returns nothing, so a request cannot be stopped once begun.
		mMain.post(callBack::onStart);
		WORKERS.execute(() -> {
			HttpURLConnection conn = null;
			try {
				String boundary = "----xutils" + System.nanoTime();
				// The body is always multipart/form-data, even with text parameters only, where
				// xUtils sends a URL-encoded form unless a file is among them.
				byte[] body = params.getBody(boundary);
				conn = open(url);
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				for (int at = 0; at < body.length;) {
					int n = Math.min(8192, body.length - at);
					out.write(body, at, n);
					at += n;
					loading(callBack, body.length, at, true);
				}
				out.close();
				check(conn);
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				copy(conn.getInputStream(), text, callBack, conn.getContentLengthLong(), 0);
				success(callBack, new String(text.toByteArray(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				failure(callBack, e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	/**
	 * Writes the answer to target. autoResume continues an existing file with a Range request; autoRename
	 * gives the file the name in the answer's Content-Disposition, if any.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		mMain.post(callBack::onStart);
		WORKERS.execute(() -> {
			HttpURLConnection conn = null;
			try {
				File file = new File(target).getAbsoluteFile();
				long have = autoResume && file.exists() ? file.length() : 0;
				conn = open(url);
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				check(conn);
				boolean append = conn.getResponseCode() == 206;
				long start = append ? have : 0;
				long length = conn.getContentLengthLong();
				OutputStream out = new FileOutputStream(file, append);
				copy(conn.getInputStream(), out, callBack, length < 0 ? -1 : start + length, start);
				Matcher name = Pattern.compile("filename=\"?([^\";]+)").matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
				if (autoRename && name.find()) {
					File renamed = new File(file.getParentFile(), name.group(1));
					if (file.renameTo(renamed)) {
						file = renamed;
					}
				}
				success(callBack, file);
			} catch (Exception e) {
				failure(callBack, e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setUseCaches(false);
		return conn;
	}

	private static void check(HttpURLConnection conn) throws IOException, HttpException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			throw new HttpException(status + " " + conn.getResponseMessage(), null);
		}
	}

	/** Copies in to out (and closes both), reporting the bytes received so far from start on. */
	private void copy(InputStream in, OutputStream out, RequestCallBack<?> callBack, long total, long start) throws IOException {
		byte[] buf = new byte[8192];
		long current = start;
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
			current += n;
			loading(callBack, total, current, false);
		}
		in.close();
		out.close();
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current, final boolean isUploading) {
		// Progress is posted after every 8 KB chunk, where xUtils limits onLoading calls by the
		// callback's rate.
		mMain.post(() -> callBack.onLoading(total, current, isUploading));
	}

	private <T> void success(final RequestCallBack<T> callBack, final T result) {
		mMain.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
	}

	private void failure(final RequestCallBack<?> callBack, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e), e);
		mMain.post(() -> callBack.onFailure(error, error.getMessage()));
	}
}
