/*
 * Launches the camera or the image picker and turns a captured photo into a Base64 string for a
 * callback. takePicture stores the option and callback and creates an empty media-store row, and
 * the camera writes the photo into that row's Uri. The host must then pass its onActivityResult to
 * parseImage, which reads the row back, deletes it unless saveToAlbum is set, then scales,
 * compresses and reports. Both requests go through the Fragment when one was set. Picker results
 * are never handled here, because parseImage ignores every request code except the capture one.
 */
package com.edu.logistics.util.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 描述:拍照或从相册选图。拍照结果按 CameraLauncherOption 缩放、压缩后以base64回调
 */
public class CameraLauncher {
	/** 拍照的请求码 */
	private static final int REQUEST_TAKE_PICTURE = 24;
	/** 相册选图的请求码，结果由调用的界面自己处理 */
	public static final int REQUEST_PICK_PICTURE = 25;

	private Activity mActivity;
	private Fragment mFragment;
	private CameraLauncherOption mOption;
	private CameraLauncherCallback mCallback;
	/** 相机把照片写到这里（媒体库中的一条） */
	private Uri mImageUri;

	public CameraLauncher(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 设置后由该Fragment启动相机和相册，结果回到它的onActivityResult
	 */
	public void setFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	/**
	 * 拍照，照片写入媒体库的文件；结果交给 parseImage
	 */
	public void takePicture(CameraLauncherOption option, CameraLauncherCallback callback) {
		mOption = option;
		mCallback = callback;
		// The row is created before the camera opens so that the camera has a destination Uri to
		// write into.
		mImageUri = mActivity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		start(intent, REQUEST_TAKE_PICTURE);
	}

	/**
	 * 从相册选图，请求码25
	 */
	public void pickPicture() {
		start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				REQUEST_PICK_PICTURE);
	}

	private void start(Intent intent, int requestCode) {
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, requestCode);
		} else {
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 处理拍照的结果：成功回调base64图片，取消或读取失败回调 faild
	 */
	public void parseImage(int requestCode, int resultCode, Intent data) {
		// Results for any other request code, including the album pick, are left to the caller. So
		// is any result that arrives before a takePicture call has set a callback.
		if (requestCode != REQUEST_TAKE_PICTURE || mCallback == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			mCallback.faild("已取消拍照");
			return;
		}
		ContentResolver resolver = mActivity.getContentResolver();
		Bitmap bitmap = null;
		try {
			InputStream in = resolver.openInputStream(mImageUri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Deletion happens after decoding, so the bitmap is already in memory. It runs whether or
		// not decoding succeeded.
		if (!mOption.isSaveToAlbum()) {
			resolver.delete(mImageUri, null, null);
		}
		if (bitmap == null) {
			mCallback.faild("读取照片失败");
			return;
		}
		// 按目标宽高等比缩小
		int width = mOption.getTargetWidth();
		int height = mOption.getTargetHeight();
		// Scaling only shrinks and keeps the aspect ratio. For a 4000x3000 photo with an 800x800
		// target, scale = min(0.2, 0.267) = 0.2, which gives 800x600. A photo already inside the
		// box, or a target with a non-positive side, is kept as is. Math.max keeps each side at
		// least one pixel.
		if (width > 0 && height > 0
				&& (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
			float scale = Math.min((float) width / bitmap.getWidth(),
					(float) height / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		// 编码类型：1为PNG，其他为JPEG；质量为quantity
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(mOption.getEncordingType() == 1 ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, mOption.getQuantity(), bos);
		// NO_WRAP keeps the Base64 text on a single line.
		mCallback.success(Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
	}
}
