/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain stand-in, written from the app's callers. */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.List;

/** The share controller. openShare shows nothing; it records the platforms the panel would offer, for tests to read. */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	/** The platforms the last openShare offered (null before any). */
	public List<SHARE_MEDIA> sharedPlatforms;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
		sharedPlatforms = config.getPlatforms();
	}
}
