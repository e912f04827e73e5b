/*
 * Sets up the shared image loader and supplies display options for it. initImageLoader should run
 * once, before any image is displayed. It builds a configuration that caches bitmaps in memory and
 * caches files in the directory chosen by getOwnCacheDirectory. getOptions builds per-view options
 * that reuse one placeholder drawable.
 */
package com.edu.logistics.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class ImageLoaderCompat {
	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// Three loader threads run on older devices, and six run from API 14 upward.
		int threadSize = 3;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			threadSize = 6;
		}
		// Images are cached under an "image" subfolder of the external cache when possible,
		// otherwise in the internal cache.
		File cacheDir = getOwnCacheDirectory(context.getApplicationContext(),
				"image");
		// The memory cache gets a fixed 2 MB LRU cache plus a 2 MB size setting. Disc cache files
		// are named by the MD5 of their image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 线程池内加载的数量
				.threadPoolSize(threadSize)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// 设置内存缓存的尺寸缓存
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 70, null)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSizePercentage(13)
				// 内存缓存的最大值
				.memoryCacheSize(2 * 1024 * 1024)
				// 你可以传入自己的图片缓存文件夹
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 磁盘文件大小
				.discCacheSize(50 * 1024 * 1024)
				// 缓存文件数
				.discCacheFileCount(100)
				// 将保存的时候的URI名称用MD5 加密
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * 自定义个图片缓存文件夹
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDirName) {
		File appCacheDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appCacheDir = new File(context.getExternalCacheDir(), cacheDirName);
		}
		// Because && binds tighter than ||, this falls back to the internal cache when storage is
		// unmounted, or when the folder is missing and mkdirs fails. mkdirs is only tried for a
		// folder that does not exist yet.
		if (appCacheDir == null || !appCacheDir.exists()
				&& !appCacheDir.mkdirs()) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this method must run on a thread that
	 * has one, such as the main thread.
	 */
	public static DisplayImageOptions getOptions(int defaultImgId) {
		// 压缩图片
		BitmapFactory.Options bitmap = new BitmapFactory.Options();
		/** 尺寸 */
		bitmap.inSampleSize = 1;
		/** 模式 */
		bitmap.inJustDecodeBounds = false;
		// The same drawable shows while loading, for an empty URI and on failure. RGB_565 stores
		// two bytes per pixel, and power-of-two sampling shrinks large images during decoding.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(defaultImgId)
				// 设置图片为空或加载、解码过程中发生错误时显示的图片
				.showImageForEmptyUri(defaultImgId).showImageOnFail(defaultImgId)
				// 设置图片解码配置
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)// 设置是否在加载前重置View
				.delayBeforeLoading(1).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();
		return options;
	}

}
