/*
 * Runs HTTP requests over HttpURLConnection, with one cookie string shared by every call. open
 * rewrites the server, sets timeouts and attaches the stored cookie. write sends a POST body. read
 * records Set-Cookie headers, rejects non-2xx replies and returns the body as UTF-8. doGet and
 * doPost combine these steps with encode, and the other utilities call the package-level steps
 * directly.
 */
package com.edu.logistics.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述:HTTP请求（GET/POST表单），保持登录后服务器下发的会话Cookie
 */
public class HttpUtil {
	/** 登录返回的随机码和用户ID */
	public static String appRandCode;
	public static String userId;

	/** 服务器下发的Cookie（name=value; ...），之后的请求都带上 */
	private static String sessionCookie;

	/**
	 * 设置了系统属性 logistics.server（如 http://127.0.0.1:8080）时，用它替换地址的协议和主机，保留路径和参数
	 */
	static String toServer(String url) {
		String server = System.getProperty("logistics.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// Trailing slashes are stripped from the property, and the url keeps everything from the
		// first slash after ://. A url whose path is /kdwl/x.do?a=1 therefore ends up as the
		// property root plus /kdwl/x.do?a=1, and a url without a path gets a single slash.
		int host = url.indexOf("://");
		int path = url.indexOf('/', host < 0 ? 0 : host + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	/**
	 * 打开连接：地址替换、超时和会话Cookie
	 */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		// Allows 10 s to connect and 20 s to read; a timeout surfaces as an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (sessionCookie != null) {
			conn.setRequestProperty("Cookie", sessionCookie);
		}
		return conn;
	}

	/**
	 * 发送POST请求体
	 */
	static void write(HttpURLConnection conn, String contentType, byte[] body) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}

	/**
	 * 读取返回内容(UTF-8)，记下服务器下发的Cookie；非2xx抛出IOException
	 */
	static String read(HttpURLConnection conn) throws IOException {
		try {
			// Cookies are recorded even for error replies, because the status check comes after
			// the header loop.
			int code = conn.getResponseCode();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					StringBuilder sb = new StringBuilder();
					for (String cookie : header.getValue()) {
						// Only the name=value part of each cookie is kept, so "S=abc; Path=/" and
						// "t=1; HttpOnly" become "S=abc; t=1", which replaces the whole stored
						// string.
						sb.append(sb.length() == 0 ? "" : "; ").append(cookie.split(";")[0]);
					}
					sessionCookie = sb.toString();
				}
			}
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 参数编码为 a=1&b=2（UTF-8）
	 */
	static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as key= with nothing after it, and pair order follows the map's
			// iteration order.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * GET请求，参数拼在地址后面，返回内容
	 */
	public static String doGet(String url, Map<String, String> params) throws HttpException {
		try {
			String query = encode(params);
			if (query.length() > 0) {
				// A url already ending in ? or & takes the query directly, one that already
				// contains ? gets &, and any other gets ?. Empty params leave the url unchanged.
				if (url.endsWith("?") || url.endsWith("&")) {
					url += query;
				} else {
					url += (url.contains("?") ? "&" : "?") + query;
				}
			}
			return read(open(url));
		} catch (IOException e) {
			// Every IOException, including the non-2xx status raised in read, becomes
			// HttpException.
			throw new HttpException(e);
		}
	}

	/**
	 * POST表单请求(application/x-www-form-urlencoded)，返回内容
	 */
	public static String doPost(String url, Map<String, String> params) throws HttpException {
		try {
			HttpURLConnection conn = open(url);
			write(conn, "application/x-www-form-urlencoded; charset=UTF-8",
					encode(params).getBytes("UTF-8"));
			return read(conn);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * 下载图片，失败返回null
	 */
	public static Bitmap getHttpBitmap(String url) {
		try {
			// Skips read, so no cookies are recorded here; data that BitmapFactory cannot decode
			// yields null.
			HttpURLConnection conn = open(url);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
