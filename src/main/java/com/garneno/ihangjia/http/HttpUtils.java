/*
 * Blocking HTTP POST helpers. openUrl sends a URL-encoded form built from a RequestBean.
 * uploadFile sends multipart form data with text fields and files. Both open the connection
 * through openConnection, write a body whose exact length is computed in advance, and read the
 * reply through readResponse. Both always disconnect at the end, and both turn any exception or
 * non-2xx status into null. Because they block, callers must run them off the UI thread.
 */
package com.garneno.ihangjia.http;

import com.garneno.ihangjia.http.request.RequestBean;
import com.garneno.ihangjia.utils.log.ILog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步的网络请求，在 BaseHttpRequest 的线程池中调用。出错、超时或非2xx时返回null
 */
public class HttpUtils {

	/**
	 * 15 seconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private static final String CHARSET = "UTF-8";

	/**
	 * 以表单 POST app、act 和所有参数，返回回复内容
	 */
	public static String openUrl(RequestBean request) {
		HttpURLConnection conn = null;
		try {
			// The body is built in full first, so its byte length can be set as the fixed
			// streaming length. An example: app "user", act "login" and a param phone "1 2" give
			// "app=user&act=login&phone=1+2".
			StringBuilder sb = new StringBuilder();
			appendField(sb, "app", request.getApp());
			appendField(sb, "act", request.getAct());
			Parameters params = request.getParams();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.getMap().entrySet()) {
					appendField(sb, entry.getKey(), entry.getValue());
				}
			}
			byte[] body = sb.toString().getBytes(CHARSET);

			conn = openConnection(request.getUrl());
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode streams the body without buffering it. Writing a different number
			// of bytes than declared makes the request fail.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			return readResponse(conn);
		} catch (Exception e) {
			ILog.e(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data 上传：每个参数一个文本段，每个文件一个以键命名的文件段
	 */
	public static String uploadFile(int cmd, String url,
			Map<String, Object> params, Map<String, File> files) {
		HttpURLConnection conn = null;
		try {
			// The current time makes the boundary differ between calls. It must not appear inside
			// any part's content.
			String boundary = "----ihangjia" + System.currentTimeMillis();
			byte[] crlf = "\r\n".getBytes(CHARSET);

			// 先拼好各段的头，以便算出总长度
			List<byte[]> heads = new ArrayList<byte[]>();
			List<File> bodies = new ArrayList<File>();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					// Text parts are written to memory at once, since they are small. Their size
					// starts the running total.
					text.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
							+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(CHARSET));
					text.write(String.valueOf(entry.getValue()).getBytes(CHARSET));
					text.write(crlf);
				}
			}
			long length = text.size();
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					// Entries with a null key, a null file, or a path that is not a regular file
					// are skipped silently. The upload still proceeds without them.
					if (entry.getKey() == null || file == null || !file.isFile()) {
						continue;
					}
					String type = URLConnection.guessContentTypeFromName(file.getName());
					byte[] head = ("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: " + (type != null ? type : "application/octet-stream")
							+ "\r\n\r\n").getBytes(CHARSET);
					heads.add(head);
					bodies.add(file);
					// Each file adds its header, its byte size and the trailing CRLF. For example,
					// a 150-byte header and a 1000-byte file add 1152.
					length += head.length + file.length() + crlf.length;
				}
			}
			// The closing boundary ends with two dashes, which marks the last part.
			byte[] end = ("--" + boundary + "--\r\n").getBytes(CHARSET);
			length += end.length;

			conn = openConnection(url);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(length);
			OutputStream os = conn.getOutputStream();
			// Parts are written in the same order the length was summed: the text block first,
			// then each file header, its contents and CRLF, and finally the closing boundary.
			text.writeTo(os);
			byte[] buf = new byte[8192];
			for (int i = 0; i < heads.size(); i++) {
				os.write(heads.get(i));
				// Each file is streamed in 8 KB chunks and closed even if a write fails.
				InputStream is = new FileInputStream(bodies.get(i));
				try {
					int read;
					while ((read = is.read(buf)) != -1) {
						os.write(buf, 0, read);
					}
				} finally {
					is.close();
				}
				os.write(crlf);
			}
			os.write(end);
			os.close();
			return readResponse(conn);
		} catch (Exception e) {
			ILog.e(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void appendField(StringBuilder sb, String key, Object value)
			throws Exception {
		// 与 Parameters 一致：值为null的参数不发送
		if (key == null || value == null) {
			return;
		}
		// An '&' is placed only between fields, so the body never starts or ends with one.
		if (sb.length() > 0) {
			sb.append('&');
		}
		// Both key and value are percent-encoded as UTF-8, and spaces become '+'. Any object value
		// is sent as its String.valueOf text.
		sb.append(URLEncoder.encode(key, CHARSET)).append('=')
				.append(URLEncoder.encode(String.valueOf(value), CHARSET));
	}

	private static HttpURLConnection openConnection(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		return conn;
	}

	/**
	 * 2xx 时按 UTF-8 读出回复内容，否则返回null
	 */
	private static String readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// The status is checked before reading the body, so the error body of a non-2xx response
		// is never read.
		if (code < 200 || code >= 300) {
			return null;
		}
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int read;
			while ((read = is.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			is.close();
		}
	}
}
