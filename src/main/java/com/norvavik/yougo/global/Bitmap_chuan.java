/*
 * Keeps one Bitmap in a static field, so every instance shares it; reading uses the static getter,
 * while writing needs an instance.
 */
package com.norvavik.yougo.global;

import android.graphics.Bitmap;

public class Bitmap_chuan {
	
	private static Bitmap mInsertPicture;
	
	public static Bitmap getmInsertPicture() {
		return mInsertPicture;
	}

	public void setmInsertPicture(Bitmap mInsertPicture) {
		Bitmap_chuan.mInsertPicture = mInsertPicture;
	}
}
