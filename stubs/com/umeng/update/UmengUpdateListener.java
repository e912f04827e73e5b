// 替身（stand-in）：友盟自动更新 SDK 的检查结果监听。
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
