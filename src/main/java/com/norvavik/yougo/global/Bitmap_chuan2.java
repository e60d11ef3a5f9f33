/*
 * Keeps one Bitmap in its own static field, shared by all instances; the getter is static, but the
 * setter needs an instance.
 */
package com.norvavik.yougo.global;

import android.graphics.Bitmap;

public class Bitmap_chuan2 {
	
	private static Bitmap mInsertPicture2;
	
	public static Bitmap getmInsertPicture2() {
		return mInsertPicture2;
	}

	public void setmInsertPicture2(Bitmap mInsertPicture2) {
		Bitmap_chuan2.mInsertPicture2 = mInsertPicture2;
	}
}
