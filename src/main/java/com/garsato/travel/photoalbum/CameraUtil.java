/*
 * Bitmap file helpers: a scaled-down decode, a JPEG save into the app cache, and the file factory
 * that GetPhotoFromAlbum also uses for camera output and for copied picks.
 */
package com.garsato.travel.photoalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garsato.travel.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

public class CameraUtil {
	/**
	 * 按宽高缩小读取图片文件
	 */
	public static Bitmap getCompressBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the bounds into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more still meets both targets. For example,
		// 4000x3000 toward 1000x750 ends at 4, which gives 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 保存图片，返回文件路径
	 */
	public static String saveMyBitmap(Bitmap bitmap) {
		File file = newPhotoFile("crop_");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Saved at quality 90; any exception, such as an I/O failure, makes the method return
			// null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/** 缓存目录photo下的新图片文件（拍照的FileProvider也指向这里） */
	static File newPhotoFile(String prefix) {
		File dir = new File(MyApplication.getApplication().getCacheDir(), "photo");
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
