/*
 * Launches either the camera or the gallery picker for a request code, and later turns the
 * returned Intent into a file path or a Bitmap for a PhotoCallBack. The camera case depends on
 * static state: chooseIntent stores the target file in cameraFile and GetPhoto reads it back, so
 * ChooseWay must run before GetPhoto. A newer camera request replaces the older file. Both
 * ChooseWay overloads build the same Intent and differ only in which component receives the
 * result.
 */
package com.garsato.travel.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照(12323)或从相册选图(12321)，再把返回的Intent变成图片路径或裁剪后的Bitmap
 */
public class GetPhotoFromAlbum {
	private static File cameraFile;// 拍照写入的文件

	public static void ChooseWay(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(chooseIntent(fragment.getActivity(), requestCode), requestCode);
	}

	public static void ChooseWay(Activity activity, int requestCode) {
		activity.startActivityForResult(chooseIntent(activity, requestCode), requestCode);
	}

	private static Intent chooseIntent(Context context, int requestCode) {
		// Every request code other than 12323 gets the gallery picker.
		if (requestCode != 12323) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			return intent;
		}
		cameraFile = CameraUtil.newPhotoFile("camera_");
		// The authority must match a FileProvider declared for this package, or getUriForFile
		// throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".photo", cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// These flags let the camera app write through the content URI it was handed.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * crop为true时回调Crop(返回的裁剪图)，否则回调Success(图片文件路径)；取不到图片时回调Failed
	 */
	public static void GetPhoto(Activity activity, int requestCode, Intent data, boolean crop, PhotoCallBack callBack) {
		try {
			if (crop) {
				// Crop mode tries the inline "data" Bitmap first, then decodes the returned
				// content URI.
				Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
				if (bitmap == null && data != null && data.getData() != null) {
					InputStream in = activity.getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
				if (bitmap == null) {
					callBack.Failed("没有图片");
				} else {
					callBack.Crop(bitmap);
				}
				return;
			}
			String path = null;
			// Sources are tried in order: the returned URI, then a non-empty camera file, then an
			// inline Bitmap saved as a JPEG.
			if (data != null && data.getData() != null) {
				path = toFile(activity, data.getData());
			} else if (requestCode == 12323 && cameraFile != null && cameraFile.length() > 0) {
				path = cameraFile.getAbsolutePath();
			} else if (data != null && data.getParcelableExtra("data") != null) {
				path = CameraUtil.saveMyBitmap((Bitmap) data.getParcelableExtra("data"));
			}
			if (path == null) {
				callBack.Failed("没有图片");
			} else {
				callBack.Success(path);
			}
		} catch (Exception e) {
			// Any exception reaches Failed with its message instead of propagating to the caller.
			callBack.Failed(e.getMessage());
		}
	}

	/** file:的路径，其他(content:)复制到缓存文件 */
	private static String toFile(Context context, Uri uri) throws Exception {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = CameraUtil.newPhotoFile("pick_");
		InputStream in = context.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		// The loop copies until read reports end of stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return file.getAbsolutePath();
	}
}
