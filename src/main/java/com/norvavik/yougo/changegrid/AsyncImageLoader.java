/*
 * Loads a drawable for a URL in two ways. A hit in the soft-reference cache returns at once. A
 * miss returns null and starts a download thread, whose result is cached and handed to the
 * callback on the main thread.
 */
package com.norvavik.yougo.changegrid;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.ViewUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载网络图片，加载过的图片用软引用缓存。
 */
public class AsyncImageLoader {
	// 只在主线程读写
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * 有缓存就直接返回；否则返回null，在子线程下载，成功后在主线程回调。下载失败不回调。
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		// An absent entry and a reference already cleared by the garbage collector both count as a
		// miss and lead to a fresh download.
		Drawable cached = ref == null ? null : ref.get();
		if (cached != null) {
			return cached;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = ViewUtil.getbitmap(imageUrl);
				if (bitmap == null) {
					return;
				}
				final Drawable drawable = new BitmapDrawable(null, bitmap);
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						// The cache is written here, inside the main-thread runnable, so the map
						// is only touched from that thread. A soft reference lets the bitmap be
						// reclaimed under memory pressure, after which the next call downloads it
						// again.
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
