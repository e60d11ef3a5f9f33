/*
 * Wraps five address and user-info endpoints, each a form POST with one field through
 * HttpHelper.post, so every result is the raw response body or "" on any failure.
 */
package com.norvavik.yougo.http;

/**
 * 收货地址和用户信息的POST请求，返回原样的响应内容
 */
public class AddressHelper {

	/** 新增收货地址 */
	public static String SetUserPost(String json) {
		return HttpHelper.post(Url.Uli + "WebService.asmx/SetUserPost", "strJson", json);
	}

	/** 取用户的收货地址 */
	public static String GetUserPost(String strUser) {
		// Unlike the others, sends the user name under strUserName rather than a JSON string under
		// strJson.
		return HttpHelper.post(Url.Uli + "WebService.asmx/GetUserPost", "strUserName", strUser);
	}

	/** 修改收货地址 */
	public static String UpdateUserPostInfo(String json) {
		return HttpHelper.post(Url.Uli + "WebService.asmx/UpdateUserPostInfo", "strJson", json);
	}

	/** 删除收货地址 */
	public static String DeleteUserPost(String json) {
		return HttpHelper.post(Url.Uli + "WebService.asmx/DeleteUserPost", "strJson", json);
	}

	/** 修改用户信息 */
	public static String AppUpdateUserInfo(String json) {
		return HttpHelper.post(Url.Uli + "WebService.asmx/AppUpdateUserInfo", "strJson", json);
	}
}
