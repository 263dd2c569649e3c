/*
 * Scans a QR code from the live camera preview and returns its text to the caller. The surface
 * callbacks own the camera: surfaceCreated opens it, binds the preview to the SurfaceView and
 * registers this activity for frames, and surfaceDestroyed releases it. onPreviewFrame hands a
 * frame to a background DecodeTask only when the shared decoding flag is clear. A failed decode
 * clears the flag so a later frame is tried. A successful decode puts the parsed display text in
 * the result and finishes the activity.
 */
package com.garsato.travel.ZXing.Scanning;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garsato.travel.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码，结果以extra "code"返回
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Set when a frame goes to a DecodeTask and cleared only when that task fails. After a success
	 * it stays true, so no further frames are decoded while the activity finishes.
	 */
	private boolean decoding;
	private final QRCodeReader reader = new QRCodeReader();
	private final OpenCameraInterface openCamera = new DefaultOpenCameraInterface();
	private final AsyncTaskExecInterface taskExec = new AsyncTaskExecManager().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If no camera can be opened there is nothing to scan, so the activity closes with the
		// default canceled result.
		camera = openCamera.open();
		if (camera == null) {
			finish();
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			camera.release();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The frame callback is removed before stopping, so no frame reaches this activity
			// after the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		taskExec.execute(new DecodeTask(size.width, size.height), data);
	}

	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... data) {
			// The crop rectangle starts at 0,0 and spans the full width and height, so the whole
			// luminance plane is searched. The false argument means the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data[0], width, height, 0, 0, width, height, false);
			try {
				return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// A frame without a readable code yields null, which onPostExecute treats as "try
				// the next frame".
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result == null) {
				decoding = false;
				return;
			}
			ResultHandler handler = new ResultHandler(ResultParser.parseResult(result));
			setResult(RESULT_OK, new Intent().putExtra("code", handler.getDisplayContents().toString()));
			finish();
		}
	}
}
