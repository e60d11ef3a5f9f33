/*
 * Sends GET requests or url-encoded form POST requests through HttpURLConnection and returns the
 * body decoded as UTF-8. The public helpers build a name/value form and hand it to request, which
 * picks the method by whether the form is null and turns any exception into an empty string.
 * Callers therefore cannot tell a network failure from an empty body.
 */
package com.norvavik.yougo.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 访问服务器：返回原样的响应内容（UTF-8），失败时返回""，从不返回null
 */
public class HttpHelper {

	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;

	/** GET请求 */
	public static String get(String url) {
		return request(url, null);
	}

	/** POST表单，参数为 名,值,名,值... */
	public static String post(String url, String... nameValuePairs) {
		try {
			StringBuilder form = new StringBuilder();
			// Values are taken in pairs, and an odd trailing name is dropped, e.g. (a, 1, b) sends
			// only a=1. A null name or value makes URLEncoder throw, and the whole call returns
			// "".
			for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(nameValuePairs[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(nameValuePairs[i + 1], "UTF-8"));
			}
			return request(url, form.toString());
		} catch (Exception e) {
			return "";
		}
	}

	/** 注册 */
	public static String registByPost(String phone, String password, String code, String verifyCode) {
		return post(Url.Uli + "WebService.asmx/RegisterUser", "strUserName", phone, "strPwd",
				password, "strCode", code, "strVerifyCode", verifyCode);
	}

	/** 生成订单 */
	public static String dingdanPost(String jsonString, String strSource) {
		return post(Url.Uli + "WebService.asmx/CreateOrder", "strJson", jsonString, "strSource",
				strSource);
	}

	/** 支付成功后提交订单 */
	public static String chengGongPost(String jsonString) {
		return post(Url.Uli + "WebService.asmx/PayOrder", "strJson", jsonString);
	}

	/** form为null时GET，否则POST；所有流都在finally里关闭 */
	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(form.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			// For an error status such as 404 or 500 this throws, so the caller gets "" rather
			// than the error body.
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
