/*
 * Sets up Universal Image Loader with its default configuration and builds the display options
 * used across the app. Each set of options differs only in its placeholder image. init must run
 * before any image is displayed through ImageLoader.
 */
package com.garsato.travel.volley;

import com.garsato.travel.MyApplication;
import com.garsato.travel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader的初始化与各处图片的显示选项
 */
public class ImageLoaderManager {
	private static ImageLoaderManager instance;

	public static synchronized ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	public void init() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(MyApplication.getApplication()));
	}

	/** Shows the placeholder while loading, for an empty URL and on failure. */
	private DisplayImageOptions options(int placeholder) {
		// Memory and disk caching are both on, so an image already fetched is served from cache.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public DisplayImageOptions getHeadOptions() {
		return options(R.drawable.default_icon_head);
	}

	/**
	 * getGridOptions and getNormalOptions use the same placeholder, so they give equal options.
	 */
	public DisplayImageOptions getGridOptions() {
		return options(R.drawable.default_icon_160159);
	}

	public DisplayImageOptions getLagerOptions() {
		return options(R.drawable.default_icon_640325);
	}

	public DisplayImageOptions getNormalOptions() {
		return options(R.drawable.default_icon_160159);
	}
}
