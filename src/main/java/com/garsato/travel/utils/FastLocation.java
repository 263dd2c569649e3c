/*
 * Finds the user's city in the background. On a new thread it takes the newest last-known fix
 * among the enabled providers and reverse-geocodes it with a Chinese-locale Geocoder. It strips a
 * trailing 市, stores the name in ACache under "city", then posts it to the listener on the main
 * thread. Nothing is reported when there is no fix, no address or no locality, or when geocoding
 * or a permission check fails.
 */
package com.garsato.travel.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.garsato.travel.MyApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 快速定位：取系统最后一次的位置，由Geocoder得到城市名，存入ACache "city"
 */
public class FastLocation {
	public interface OnLocationListener {
		void onLocation(String city);
	}

	private static FastLocation instance;
	private final Geocoder geocoder = new Geocoder(MyApplication.getApplication(), Locale.CHINA);

	public static synchronized FastLocation getInstance() {
		if (instance == null) {
			instance = new FastLocation();
		}
		return instance;
	}

	/** 没有位置或城市名时什么也不做；listener可为null */
	public void requestLocation(final OnLocationListener listener) {
		final Context context = MyApplication.getApplication();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					Location last = null;
					for (String provider : manager.getProviders(true)) {
						Location location = manager.getLastKnownLocation(provider);
						// Keeps the fix with the latest time, so a fresh fix from one provider
						// wins over an older one from another.
						if (location != null && (last == null || location.getTime() > last.getTime())) {
							last = location;
						}
					}
					if (last == null) {
						return;
					}
					List<Address> addresses = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
					if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
						return;
					}
					// 城市列表里的名字不带"市"
					final String city = addresses.get(0).getLocality().replaceAll("市$", "");
					ACache.get(context).put("city", city);
					if (listener != null) {
						// The callback is posted to the main looper so the listener can update
						// views.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								listener.onLocation(city);
							}
						});
					}
				} catch (IOException | SecurityException e) {
					LogUtil.d("定位失败：" + e);
				}
			}
		}).start();
	}
}
