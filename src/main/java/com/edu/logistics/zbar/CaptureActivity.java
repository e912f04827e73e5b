/*
 * Scans a barcode from the live camera preview and returns its text to the caller as the
 * ScannedExpressId extra with RESULT_OK. The camera is opened and configured in onResume and
 * released in onPause. Preview can start only once the camera exists and the surface is ready, so
 * whichever of onResume or surfaceChanged comes last starts it; mHasSurface records the surface
 * side. Every preview frame goes through decodeFrame, and the first frame that yields text
 * finishes the activity.
 */
package com.edu.logistics.zbar;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描条形码：摄像头预览的每一帧交给zxing解码，读到单号后以"ScannedExpressId"返回
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. It lets onResume start the preview
	 * only when a surface already exists.
	 */
	private boolean mHasSurface;
	/**
	 * One reader serves every frame, and decodeLuminance resets it after each attempt.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	/**
	 * 每一帧预览数据(NV21)都在这里解码，没有条码的帧不做处理，继续扫描
	 */
	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			String expressId = decodeFrame(data, size.width, size.height);
			// Frames decoded after finish() was called are skipped, so the first result stands.
			if (expressId != null && !isFinishing()) {
				Intent intent = new Intent();
				intent.putExtra("ScannedExpressId", expressId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mHolder = ((SurfaceView) findViewById(R.id.surfaceV_capture)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public int customerTitle() {
		return R.string.title_capture;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		// 没有后置摄像头或摄像头被占用
		if (mCamera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// Continuous focus is set only where the device lists it; otherwise the default focus mode
		// stays.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		// 竖屏显示预览
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(mPreviewCallback);
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no further frames reach
			// onPreviewFrame for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// surfaceChanged follows surfaceCreated, so this starts the preview when the camera was
		// opened before the surface existed.
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * 解码一帧NV21预览数据(只用亮度部分)。竖屏时帧是横向的，读不到时把亮度旋转90度再试一次
	 * 
	 * @return 条码内容，本帧没有条码时为null
	 */
	private String decodeFrame(byte[] data, int width, int height) {
		String text = decodeLuminance(data, width, height);
		if (text == null) {
			// Only the first width*height bytes, the Y plane of NV21, are rotated 90 degrees
			// clockwise. Pixel (x, y) moves to row x, column height-1-y of a frame that is height
			// wide and width tall. For a 640x480 frame, pixel (0,0) lands at index 479, the end of
			// the first 480-wide row.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			text = decodeLuminance(rotated, height, width);
		}
		return text;
	}

	private String decodeLuminance(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
				height, false);
		try {
			// A frame without a barcode throws NotFoundException and yields null. The reset in
			// finally clears the reader's state whether or not a code was found.
			return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}
}
