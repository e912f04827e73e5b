/*
 * Login response: content carries appRandCode and userId, and Content.toString joins them into the
 * token string.
 */
package com.edu.logistics.model;

/**
 * 登录返回：content 中有 appRandCode 和 userId
 */
public class LoginHeader extends Result {
	private Content content;

	public Content getContent() {
		return content;
	}

	public static class Content {
		private String appRandCode;
		private String userId;

		public String getAppRandCode() {
			return appRandCode;
		}

		public String getUserId() {
			return userId;
		}

		/**
		 * Token={AppRandCode;ID}，与 AppDataSave.getAppToken 相同格式
		 */
		@Override
		public String toString() {
			// For example, appRandCode "abc" and userId "42" give "abc;42". A missing part is
			// printed as "null".
			return appRandCode + ";" + userId;
		}
	}
}
