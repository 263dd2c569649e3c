package com.garsato.travel.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/** The one share controller of the app, so the settings made through one getInstance call hold for the next. */
public class ShareUtils {
	private static ShareUtils instance;
	private final UMSocialService mController = new UMSocialService();

	public static synchronized ShareUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	public UMSocialService getmController() {
		return mController;
	}

	public void setShareContent(String content) {
		mController.setShareContent(content);
	}
}
