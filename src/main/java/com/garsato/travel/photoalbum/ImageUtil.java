/*
 * Center-crops to a square: for 400x300, the side is 300 and the crop starts at (50, 0).
 */
package com.garsato.travel.photoalbum;

import android.graphics.Bitmap;

public class ImageUtil {
	/**
	 * 取图片中间的正方形
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}
}
