/*
 * Holds one advertising image's path, an optional preset bitmap and its detail text.
 */
package com.norvavik.yougo.bean;

import android.graphics.Bitmap;

/**
 * 获取广告图片的Bean
 */
public class AdvImageBean {

	public String imgPath;
	public Bitmap defaultBitmap = null;
	public String detail;

}
