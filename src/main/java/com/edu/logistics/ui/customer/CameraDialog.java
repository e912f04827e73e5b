/*
 * Offers a two-item chooser plus cancel. Picking an item hands off to CameraLauncher, which is
 * pointed at the given fragment first so that results come back there.
 */
package com.edu.logistics.ui.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.edu.logistics.util.camera.CameraLauncher;
import com.edu.logistics.util.camera.CameraLauncherCallback;
import com.edu.logistics.util.camera.CameraLauncherOption;

/**
 * 选头像对话框：拍照 / 从相册选择 / 取消，拍照和相册都经CameraLauncher启动，结果回到传入的Fragment
 */
public class CameraDialog {
	private Activity mActivity;
	private CameraLauncher mCameraLauncher;
	private CameraLauncherOption mOption;
	private CameraLauncherCallback mCallback;

	public CameraDialog(Activity activity, CameraLauncher cameraLauncher,
			CameraLauncherOption option, CameraLauncherCallback callback) {
		this.mActivity = activity;
		this.mCameraLauncher = cameraLauncher;
		this.mOption = option;
		this.mCallback = callback;
	}

	public void show(Fragment fragment) {
		// Set before the dialog shows, so whichever item is picked already targets this fragment.
		mCameraLauncher.setFragment(fragment);
		new AlertDialog.Builder(mActivity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the first item; any other index picks from the album, which
						// is given neither the option nor the callback.
						if (which == 0) {
							mCameraLauncher.takePicture(mOption, mCallback);
						} else {
							mCameraLauncher.pickPicture();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
