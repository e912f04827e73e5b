// 替身（stand-in）：友盟社会化分享 SDK 接收微信回调的界面。替身没有微信客户端回调，打开即结束。
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes at once; the real activity handles WeChat's share callback first.
		finish();
	}
}
