/*
 * Static helpers: string arrays from the application's resources, regex checks for form fields,
 * and posting work to the main thread.
 */
package com.norvavik.yougo.util;

import android.os.Handler;
import android.os.Looper;

import com.norvavik.yougo.global.UliApplication;

public class CommonUtil {

	/** 取资源里的字符串数组 */
	public static String[] getStringArray(int resId) {
		return UliApplication.getContext().getResources().getStringArray(resId);
	}

	/** 邮箱格式 */
	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 11位手机号 */
	public static boolean isMobileNO(String mobile) {
		// Example: 13755556666 passes; 1380000 (7 digits) and 12000000000 (second digit 2) fail.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 6位邮编 */
	public static boolean isYouBian(String youbian) {
		return youbian.matches("^\\d{6}$");
	}

	/** 放到主线程的消息队列里执行（总是post，即使已经在主线程） */
	public static void runOnUIThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
