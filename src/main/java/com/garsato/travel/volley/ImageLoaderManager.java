package com.garsato.travel.volley;

import com.garsato.travel.MyApplication;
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

	private DisplayImageOptions options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public DisplayImageOptions getHeadOptions() {
		return options();
	}

	public DisplayImageOptions getGridOptions() {
		return options();
	}

	public DisplayImageOptions getLagerOptions() {
		return options();
	}

	public DisplayImageOptions getNormalOptions() {
		return options();
	}
}
