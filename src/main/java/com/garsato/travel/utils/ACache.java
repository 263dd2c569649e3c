/*
 * Stores strings as UTF-8 files in a directory "ACache" under the app's files dir, one file per
 * key, named by the key's hashCode in decimal. get hands out a shared instance. put and
 * getAsString both map a key to its path through file, so a later getAsString with the same key
 * reads back what put wrote.
 */
package com.garsato.travel.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** A small string cache: one file per key in the app's files dir. */
public class ACache {
	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getApplicationContext().getFilesDir(), "ACache");
		// The instance is rebuilt only when the resolved directory differs from the one it holds;
		// an equal path reuses it.
		if (instance == null || !instance.dir.equals(dir)) {
			instance = new ACache(dir);
		}
		return instance;
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// A failed write is only logged, and the caller is not told.
			LogUtil.d("ACache put " + key + ": " + e);
		}
	}

	/** The stored text, or null when the key was never put. */
	public String getAsString(String key) {
		File f = file(key);
		try {
			if (!f.exists()) {
				return null;
			}
			byte[] data = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			in.readFully(data);
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			LogUtil.d("ACache get " + key + ": " + e);
			return null;
		}
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
