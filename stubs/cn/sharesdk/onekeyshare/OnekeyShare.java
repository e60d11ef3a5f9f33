/*
 * Stand-in for ShareSDK's OneKeyShare: show() logs what would be shared and reports success to
 * the listener on the main thread, as the real share sheet would after the user shares.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
	private static final String TAG = "OnekeyShare";

	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		final Platform platform = new Platform("Wechat");
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		Log.i(TAG, "share to " + platform.getName() + ": " + params);
		final PlatformActionListener listener = callback;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}
}
