/*
 * Empty subclass of Umeng's WeChat callback activity; all behavior is inherited.
 */
package com.edu.logistics.ui.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXCallback extends WXCallbackActivity {
}
