/*
 * Wraps the private SharedPreferences file "travel_preference" for string and boolean settings,
 * through one instance tied to the application context.
 */
package com.garsato.travel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings in one SharedPreferences file. */
public class PreferenceUtil {
	private static PreferenceUtil instance;
	private final Context app;
	private final SharedPreferences sp;

	private PreferenceUtil(Context context) {
		app = context.getApplicationContext();
		sp = app.getSharedPreferences("travel_preference", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		// Contexts are compared by their application context, so every Activity of the same app
		// reuses the instance.
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public void saveString(String key, String value) {
		// apply writes to disk asynchronously, but the new value can be read at once.
		sp.edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
