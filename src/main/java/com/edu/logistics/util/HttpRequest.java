/*
 * Helpers for JSON-in-form POSTs: getJsonRequest builds the body, doPose sends it through
 * HttpUtil, and parse turns the reply into an object.
 */
package com.edu.logistics.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 
 * 描述:订单接口的POST请求，请求体为表单，如 data={json}
 */
public class HttpRequest {

	/**
	 * POST表单请求体(application/x-www-form-urlencoded)，返回内容；失败返回null
	 */
	public static String doPose(String body, String url) {
		try {
			// Unlike HttpUtil.doPost, failures here are logged and reported as null. The body is
			// sent exactly as given, so it must already be encoded.
			HttpURLConnection conn = HttpUtil.open(url);
			HttpUtil.write(conn, "application/x-www-form-urlencoded; charset=UTF-8",
					body.getBytes("UTF-8"));
			return HttpUtil.read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 回复解析为type；回复为空或不是JSON（如错误页）时返回null
	 */
	public static <T> T parse(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * 参数转为JSON，作为表单字段data：data=URL编码的JSON
	 */
	public static String getJsonRequest(Object param) {
		try {
			// For a parameter that serializes to {"a":1}, the result is data=%7B%22a%22%3A1%7D.
			return "data=" + URLEncoder.encode(new Gson().toJson(param), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
