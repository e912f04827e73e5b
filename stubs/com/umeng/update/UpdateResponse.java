// 替身（stand-in）：友盟自动更新 SDK 的检查结果：最新版本号。
package com.umeng.update;

public class UpdateResponse {

	public final String version;

	UpdateResponse(String version) {
		this.version = version;
	}
}
