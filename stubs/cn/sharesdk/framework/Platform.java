/*
 * Stand-in for ShareSDK's share target: a named platform and the parameters of one share.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 一次分享的内容 */
	public static class ShareParams {
		private String title, text, imageUrl, url;
		private int shareType;
		private Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		@Override
		public String toString() {
			return "title=" + title + ", text=" + text + ", imageUrl=" + imageUrl + ", url=" + url
					+ ", shareType=" + shareType + ", imageData=" + imageData;
		}
	}
}
