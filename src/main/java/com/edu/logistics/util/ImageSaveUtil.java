/*
 * Writes a bitmap as a JPEG into the app's files directory and returns that file.
 */
package com.edu.logistics.util;

import android.graphics.Bitmap;

import com.edu.logistics.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存成文件（用于上传）
 */
public class ImageSaveUtil {
	/** 个人头像 */
	public static final String PERSON = "person";

	/**
	 * 以JPG保存到应用的files目录，文件名为 类型.jpg，失败返回null
	 */
	public static File saveBitmapFile(Bitmap bitmap, String type) {
		// The file name depends only on type, so each save overwrites the last one; PERSON always
		// writes person.jpg.
		File file = new File(MyApplication.getContext().getFilesDir(), type + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
