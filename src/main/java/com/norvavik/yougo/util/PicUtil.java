/*
 * Turns a bitmap into Base64 JPEG text, and sends such text with a user name and an extension to
 * the SetImgByStr service.
 */
package com.norvavik.yougo.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.util.Base64;

import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;

public class PicUtil {

	/** 图片转成Base64字符串（JPEG 80），null返回"" */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP leaves out line breaks, so the whole image is one unbroken string for a single
		// form field.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 上传头像，返回服务器的响应内容 */
	public static String setImgByStr(String base64, String userName, String ext) {
		// The arguments after the URL go to HttpHelper.post as alternating names and values.
		return HttpHelper.post(Url.Uli + "WebService.asmx/SetImgByStr", "imgStr", base64,
				"strUser", userName, "ext", ext);
	}
}
