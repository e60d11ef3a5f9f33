/*
 * Reads and writes single string or boolean values in one private preferences file. The file is
 * looked up by name on every call, so any Context works.
 */
package com.norvavik.yougo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences文件"uli"中的缓存
 */
public class CacheUtils {

	private static final String NAME = "uli";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes to disk before returning, so a value read right after is already stored;
		// its success flag is dropped.
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
