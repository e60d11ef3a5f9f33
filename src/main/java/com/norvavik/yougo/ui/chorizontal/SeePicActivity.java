/*
 * Displays the picture that the previous screen left in Bitmap_chuan and shares it through the
 * OnekeyShare dialog of ShareSDK. onCreate initialises ShareSDK and the single OnekeyShare
 * instance before any click can reach showShare. The shared image is a fresh capture of the
 * displayed ImageView, passed through ViewUtil.comp, rather than the bitmap read in onCreate.
 */
package com.norvavik.yougo.ui.chorizontal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.Bitmap_chuan;
import com.norvavik.yougo.util.ViewUtil;

public class SeePicActivity extends Activity implements OnClickListener {

	private ImageView iv_seepic_fanhui;
	private ImageView iv_seepic_pic;
	private Button btu_seepic_over;
	private Bitmap bitmap1;
	private String shurustring;
	/**
	 * Created once in onCreate and configured again on each share tap.
	 */
	OnekeyShare oks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seepic);
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		initUI();
		Intent intent = getIntent();
		
		shurustring = intent.getStringExtra("shurustring");
		bitmap1 = Bitmap_chuan.getmInsertPicture();
		Bitmap bitmap = ViewUtil.comp(bitmap1);
		// Falls back to the launcher icon when the processed picture is null or has a zero
		// dimension, so the view still shows an image.
		if (bitmap != null && bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
			iv_seepic_pic.setImageBitmap(bitmap);
			System.out.println("bitmap " + bitmap);
		} else {
			iv_seepic_pic.setImageResource(R.drawable.ic_launcher);
		}

	}

	// 初始化UI
	public void initUI() {
		
		iv_seepic_pic = (ImageView) findViewById(R.id.iv_seepic_pic);
		iv_seepic_fanhui = (ImageView) findViewById(R.id.iv_seepic_fanhui);
		iv_seepic_fanhui.setOnClickListener(this);
		btu_seepic_over = (Button) findViewById(R.id.btu_seepic_over);
		btu_seepic_over.setOnClickListener(this);

	}

	
	private void showShare() {
		Bitmap bitmap0 = ViewUtil.printScreen(iv_seepic_pic);
		System.out.println("bitmap00 = "+ bitmap0);
		 // Final so the anonymous callback can use it when the dialog asks for share content for a
		 // platform.
		 final Bitmap bitmap = ViewUtil.comp(bitmap0);
		// 关闭sso授权
				oks.disableSSOWhenAuthorize(); 
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						// The share is always set to image type. Image data is attached only when
						// the capture is non-null with both dimensions above zero; otherwise the
						// platform receives the image type without an image.
						paramsToShare.setShareType(Platform.SHARE_IMAGE);
							if (bitmap != null && bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
								paramsToShare.setImageData(bitmap);
							}
						
					}
				});
				oks.show(this);
	}
	

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_seepic_fanhui:
			finish();
			break;
		case R.id.btu_seepic_over:
			showShare();
			 finish();
			break;
		default:
			break;
		}

	}
}
