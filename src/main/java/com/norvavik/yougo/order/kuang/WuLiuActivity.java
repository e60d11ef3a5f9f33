/*
 * Shows a web page whose address comes from the "wuliuUrl" extra of the launching intent, with a
 * back icon that closes the screen. onCreate reads the extra before calling init, which loads that
 * address into the WebView.
 */
package com.norvavik.yougo.order.kuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.util.LogUtil;

public class WuLiuActivity extends Activity implements View.OnClickListener{
	private WebView wv_wuliu_desc;
	private ImageView iv_wuliu_fanhui;
	private String wuliuUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wuliu);

		// 获取传过来的intent
		Intent intent = getIntent();
		// 获取intent里面的bundle对象
		Bundle bundle = intent.getExtras();
		// 获取bundle里面的字符串
		wuliuUrl = bundle.getString("wuliuUrl");
		// Must follow reading the extra, since init logs and loads wuliuUrl.
		init();
	}
	private void init() {
		iv_wuliu_fanhui = (ImageView) findViewById(R.id.iv_wuliu_fanhui);
		iv_wuliu_fanhui.setOnClickListener(this);
		wv_wuliu_desc = (WebView) findViewById(R.id.wv_wuliu_desc);
		LogUtil.e("syx",wuliuUrl);
		wv_wuliu_desc.loadUrl(wuliuUrl);
		wv_wuliu_desc.setWebViewClient(new WebViewClient(){  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                    view.loadUrl(url);  
                    return true;  
            }  
    });  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wuliu_fanhui://返回
			finish();
			break;
		default:
			break;
		}

	}
}
