/*
 * Produces bitmaps from a file, a view, another bitmap or a URL. The file and bitmap paths decode
 * twice: a bounds-only pass reads the size without allocating pixels, sampleSize picks a
 * power-of-two divisor, and the second pass decodes at that reduced size. A null bitmap, a
 * zero-size view and a failed download give null.
 */
package com.norvavik.yougo.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class ViewUtil {

	/** 压缩后图片的最大边长 */
	private static final int MAX_SIZE = 800;

	/** 按路径读取本地图片，按比例缩小到800像素左右 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 把View画成一张同样大小的图片 */
	public static Bitmap printScreen(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		// A view not yet laid out has zero size, so its measured size is tried before giving up
		// with null.
		if (width == 0 || height == 0) {
			width = view.getMeasuredWidth();
			height = view.getMeasuredHeight();
		}
		if (width == 0 || height == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 质量压缩（JPEG 80）后再解码，超过800像素的按比例缩小 */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Re-encoding as JPEG at quality 80 and decoding the bytes gives a new bitmap, and the
		// argument is left as it is.
		image.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** 下载网络图片，失败返回null */
	public static Bitmap getbitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 让最大边长不超过800像素左右的缩放比例 */
	private static int sampleSize(BitmapFactory.Options options) {
		int size = 1;
		// Integer division with doubling: a 3000 px edge tries 3000, 1500 and then 750, so size is
		// 4. An edge of 1601 stops at 2, since 1601/2 is 800. Sizes of -1, left by a bounds pass
		// that fails, give 1.
		while (Math.max(options.outWidth, options.outHeight) / size > MAX_SIZE) {
			size *= 2;
		}
		return size;
	}
}
