/*
 * Latest version response: rslt.vno is an int versionCode, meant to be compared with the installed
 * app's version code.
 */
package com.edu.logistics.model;

/**
 * 最新版本信息：rslt.vno 为版本号(versionCode)
 */
public class VersionInfoResponse extends ResponseResult {
	private VersionInfo rslt;

	public VersionInfo getRslt() {
		return rslt;
	}

	public static class VersionInfo {
		private int vno;

		public int getVno() {
			return vno;
		}
	}
}
