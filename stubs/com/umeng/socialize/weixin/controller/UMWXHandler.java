// 替身（stand-in）：友盟社会化分享 SDK 的微信分享平台。addToSocialSDK 注册一个分享目标（setToCircle(true)
// 为微信朋友圈，否则为微信好友）；share 经已注册的目标分享文字，分享记在 SHARED 里（测试读它）。
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMWXHandler {

	/** 一次分享：目标（微信好友 / 微信朋友圈）与文字 */
	public static class Shared {

		public final String target;
		public final String content;

		Shared(String target, String content) {
			this.target = target;
			this.content = content;
		}
	}

	/** 已分享的内容，按先后 */
	public static final List<Shared> SHARED = new ArrayList<Shared>();

	private static final List<UMWXHandler> sRegistered = new ArrayList<UMWXHandler>();

	private boolean mToCircle;

	/** 替身不连微信，应用的 AppID 与 AppSecret 不用 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	/** 注册为分享目标，替换同一目标先前注册的平台 */
	public void addToSocialSDK() {
		UMWXHandler old = registered(mToCircle);
		if (old != null) {
			sRegistered.remove(old);
		}
		sRegistered.add(this);
	}

	/** 把文字分享到微信朋友圈（circle 为 true）或微信好友；该目标未注册时返回 false */
	public static boolean share(String content, boolean circle) {
		UMWXHandler handler = registered(circle);
		if (handler == null) {
			return false;
		}
		SHARED.add(new Shared(handler.mToCircle ? "微信朋友圈" : "微信好友", content));
		return true;
	}

	private static UMWXHandler registered(boolean circle) {
		for (UMWXHandler handler : sRegistered) {
			if (handler.mToCircle == circle) {
				return handler;
			}
		}
		return null;
	}
}
