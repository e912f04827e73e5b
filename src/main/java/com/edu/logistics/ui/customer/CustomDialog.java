/*
 * Share dialog with two targets and a cancel button. The dialog handles all three clicks itself,
 * shares the text given at construction and then closes.
 */
package com.edu.logistics.ui.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.edu.logistics.R;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 分享对话框：微信好友 / 微信朋友圈 / 取消，点目标即经已注册的微信平台分享内容，然后关闭
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private String mContent;

	public CustomDialog(Context context, int theme, String content) {
		super(context, theme);
		this.mContent = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		// 与屏幕同宽
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One listener serves all three views, and onClick tells them apart by id.
		findViewById(R.id.txtV_share_wechat).setOnClickListener(this);
		findViewById(R.id.txtV_share_circle).setOnClickListener(this);
		findViewById(R.id.btn_share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than cancel shares. The boolean argument is true only for the circle
		// target, and a toast reports the outcome.
		if (v.getId() != R.id.btn_share_cancel) {
			boolean shared = UMWXHandler.share(mContent, v.getId() == R.id.txtV_share_circle);
			ToastUtil.showToast(getContext(), shared ? "分享成功" : "分享失败");
		}
		// Reached on every click, so the dialog closes whether the share worked or not.
		dismiss();
	}
}
