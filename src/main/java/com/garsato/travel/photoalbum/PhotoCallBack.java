/*
 * Callback that reports a saved file path, a cropped bitmap or a failure message.
 */
package com.garsato.travel.photoalbum;

import android.graphics.Bitmap;

public interface PhotoCallBack {
	public void Success(String filepath);
	public void Crop(Bitmap bmp);
	public void Failed(String msg);
}
