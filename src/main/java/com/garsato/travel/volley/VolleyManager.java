/*
 * Holds one netroid RequestQueue for the app. Requests are tagged when added, so a screen can
 * cancel all of its own with the same tag. Images are displayed through Universal Image Loader.
 */
package com.garsato.travel.volley;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import netroid.Request;
import netroid.RequestQueue;

/**
 * 请求队列的单例，按tag添加与取消请求，并显示网络图片
 */
public class VolleyManager {
	private static VolleyManager instance;
	private final RequestQueue mRequestQueue = new RequestQueue();

	public static synchronized VolleyManager getInstance() {
		if (instance == null) {
			instance = new VolleyManager();
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// The tag is set before queueing so that cancelAll can match it.
		req.setTag(tag);
		mRequestQueue.add(req);
	}

	/**
	 * A null tag cancels nothing, so requests that other screens wait on go on.
	 */
	public void cancelPendingRequests(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
