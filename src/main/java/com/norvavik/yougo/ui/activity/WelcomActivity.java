/*
 * Shows a welcome image for three seconds, then opens CardMyActivity if the cached
 * IS_SPLASH_OPENED flag is true, otherwise SplashActivity, and closes itself. The alpha animation
 * runs from 1 to 1, so the image stays fully visible; the animation serves as a timer whose end
 * callback does the navigation.
 */
package com.norvavik.yougo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.ui.comein.CardMyActivity;
import com.norvavik.yougo.util.CacheUtils;

public class WelcomActivity extends Activity {

	/**
	 * Read with default false, so with no stored value SplashActivity is opened.
	 */
	public static final String IS_SPLASH_OPENED = "is_splash_opened";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		init();
	}

	private void init() {
		ImageView iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
		// 透明度动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1f);// 透明值
		alphaAnimation.setDuration(3000);
		alphaAnimation.setFillAfter(true);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimation);

		iv_welcome.startAnimation(animationSet);

		// 给AnimationSet添加监听
		animationSet.setAnimationListener(new MyAnimationListener());

	}

	class MyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			boolean is_guide_opened = CacheUtils.getBoolean(
					getApplicationContext(), IS_SPLASH_OPENED, false);
			if (is_guide_opened) {
				startActivity(new Intent(WelcomActivity.this,
						CardMyActivity.class));
			} else {
				startActivity(new Intent(WelcomActivity.this,
						SplashActivity.class));
			}
			// Removes the welcome screen so Back from the next screen does not return to it.
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
}
