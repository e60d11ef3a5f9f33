/*
 * Shows a short toast on the main thread using the application context, so no Activity is needed.
 * The null check runs before posting, because the runnable needs a final value.
 */
package com.norvavik.yougo.util;

import android.widget.Toast;

import com.norvavik.yougo.global.UliApplication;

public class ToastUtil {

	/** 任何线程都可以调用，null显示为空的提示 */
	public static void showToast(String text) {
		final String msg = text == null ? "" : text;
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UliApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
