/*
 * Subclasses WXCallbackActivity without additions, so it inherits all its behaviour.
 */
package com.edu.logistics.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
