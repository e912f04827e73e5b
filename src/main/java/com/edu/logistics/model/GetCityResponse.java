/*
 * City list response with getters and setters: each GetCityDetail pairs a group key with the array
 * of city names in that group.
 */
package com.edu.logistics.model;

/**
 * 城市列表：rslt 按拼音首字母（小写）分组，key 为字母，val 为该组城市
 */
public class GetCityResponse extends ResponseResult {
	private GetCityDetail[] rslt;

	public GetCityDetail[] getRslt() {
		return rslt;
	}

	public static class GetCityDetail {
		private String key;
		/**
		 * Either field may be null if the JSON omits it, so check before iterating.
		 */
		private String[] val;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String[] getVal() {
			return val;
		}

		public void setVal(String[] val) {
			this.val = val;
		}
	}
}
