/*
 * Shows a start button that records the splash flag and opens CardMyActivity.
 */
package com.norvavik.yougo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norvavik.yougo.R;
import com.norvavik.yougo.ui.comein.CardMyActivity;
import com.norvavik.yougo.util.CacheUtils;

/**
 * 引导页，只在第一次启动时显示。点击按钮后记下已看过，以后WelcomActivity直接进入CardMyActivity。
 */
public class SplashActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.btn_splash_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stored under WelcomActivity's key so that class can read it on later launches. The
		// finish call below removes this page from the back stack.
		CacheUtils.putBoolean(getApplicationContext(),
				WelcomActivity.IS_SPLASH_OPENED, true);
		startActivity(new Intent(this, CardMyActivity.class));
		finish();
	}
}
