/*
 * Parses JSON with one Gson instance shared by every call, and returns null instead of throwing
 * when Gson reports a JsonParseException.
 */
package com.norvavik.yougo.util;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {

	private static final Gson gson = new Gson();

	/** 解析成对象，解析不了返回null */
	public static <T> T parseJsonToBean(String json, Class<T> clazz) {
		try {
			// JsonSyntaxException, thrown for malformed text, is a JsonParseException and is
			// caught too.
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** 按type解析成集合（List和ArrayList都得到ArrayList，调用者会强转），解析不了返回null */
	public static Object parseJsonToList(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
