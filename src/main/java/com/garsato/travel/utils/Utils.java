/*
 * Reads the logged-in user from the cached "myself.json" and converts dp to pixels.
 */
package com.garsato.travel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garsato.travel.MyApplication;
import com.garsato.travel.dao.UserData;
import com.garsato.travel.dao.UserResult;
import com.google.gson.Gson;

/**
 * 公共方法：当前登录用户、dp换算
 */
public class Utils {
	/**
	 * 缓存的登录用户（ACache "myself.json"），没有时返回null
	 */
	public static UserData getUser() {
		String json = ACache.get(MyApplication.getApplication()).getAsString("myself.json");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Gson gives null for the text "null", and this line handles that case.
		UserResult result = new Gson().fromJson(json, UserResult.class);
		return result == null ? null : result.getData();
	}

	public static int DipToPixels(Context context, int dip) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
