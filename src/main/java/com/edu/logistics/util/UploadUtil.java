/*
 * Builds a multipart/form-data body in memory, text fields first and then files. It sends the body
 * through HttpUtil, so the upload shares that class's server rewrite, cookie and status handling.
 */
package com.edu.logistics.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * 描述:multipart/form-data 上传文本字段和文件
 */
public class UploadUtil {

	/**
	 * @param params 文本字段
	 * @param files 文件字段（可为null）
	 * @return 返回内容
	 */
	public static String post(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		// A random hex boundary is unlikely to appear inside the field values or file bytes it
		// separates.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(e.getValue());
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				in.close();
				// Each file part ends with CRLF before the next boundary line.
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing boundary carries a trailing -- to end the body.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));

		HttpURLConnection conn = HttpUtil.open(url);
		HttpUtil.write(conn, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		// A non-2xx reply throws IOException from read.
		return HttpUtil.read(conn);
	}
}
