/*
 * Provides helpers for picture files. getRealPathFromURI resolves a content URI to a file path
 * through the media store. getPicFromCamera starts a camera app that writes its photo to a fixed
 * file on external storage, and the result comes back to the fragment under request code
 * GET_IMAGE_VIA_CAMERA.
 */
package com.edu.logistics.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;

public class ImageRealPath {

	public static final int GET_IMAGE_VIA_CAMERA = 3;

	// And to convert the image URI to the direct file system path of the image
	// file
	public static String getRealPathFromURI(Uri contentUri, Context contex) {
		String res = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = contex.getContentResolver().query(contentUri,
				projection, null, null, null);
		// With no matching row the method returns null; the cursor is closed either way.
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	/**
	 * 从相机获取图片
	 */
	public static void getPicFromCamera(Fragment fragment) {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// 在sd卡里创建图片存放位置
			try {
				File saveDir = new File(
						Environment.getExternalStorageDirectory()
								+ "/logisticsapp");
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Every capture targets the same path, so each new photo overwrites the previous
				// one.
				File f = new File(saveDir, "logisticsappPic.jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// If no app handles the capture intent, the ActivityNotFoundException is caught
				// below and shown as a toast.
				fragment.startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
			} catch (ActivityNotFoundException ex) {
				String errorMessage = "没有找到储存目录";
				Toast.makeText(fragment.getActivity(), errorMessage,
						Toast.LENGTH_LONG).show();
			}
		} else {
			String errorMessage = "没有储存卡";
			Toast.makeText(fragment.getActivity(), errorMessage,
					Toast.LENGTH_LONG).show();
		}

	}

}
