/*
 * Checked wrapper that HttpUtil throws for any IOException raised during a request.
 */
package com.edu.logistics.util;

/**
 * 网络请求失败（连接出错或服务器返回非2xx）
 */
public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
