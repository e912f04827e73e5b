/*
 * Empties the app's cache, files and external cache directories through one recursive helper; the
 * directories themselves are kept.
 */
package com.edu.logistics.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存和文件
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存 /data/data/包名/cache
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/**
	 * 清除 /data/data/包名/files
	 */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/**
	 * 清除外部缓存 /mnt/sdcard/Android/data/包名/cache
	 */
	public static void cleanExternalCache(Context context) {
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		// A null directory, such as an unavailable external cache, or a listing of null returns
		// without doing anything.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// The contents go first because a directory can only be deleted once it is empty.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
