/*
 * Hosts the login and registration fragments in one container and switches between them from two
 * tabs. An underline image under each tab marks the active one. Both fragments are created once
 * with the activity and reused on every switch. The tab for the fragment on screen is disabled, so
 * clicking it again does nothing. The back image returns to MainActivity.
 */
package com.norvavik.yougo.ui.loginregist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.ui.activity.MainActivity;

public class LoginRegistActivity extends FragmentActivity implements View.OnClickListener{
	private RegistFragment registFragment = new RegistFragment();
	private LoginFragment loginFragment = new LoginFragment();
	private TextView tab_regist;
	private TextView tab_login;
	private ImageView iv_loginregist_fanhui;
	private ImageView iv_login_xiahuaxian;
	private ImageView iv_regist_xiahuaxian;
	/**
	 * True while the login tab is underlined. The flag stops the underline images from being set
	 * again when they already match.
	 */
	private boolean xiahuaxian =true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_loginregist);
		tab_regist = (TextView) findViewById(R.id.tab_regist);
		tab_login = (TextView) findViewById(R.id.tab_login);
		
		iv_loginregist_fanhui = (ImageView) findViewById(R.id.iv_loginregist_fanhui);
		iv_login_xiahuaxian = (ImageView) findViewById(R.id.iv_login_xiahuaxian);
		iv_regist_xiahuaxian = (ImageView) findViewById(R.id.iv_regist_xiahuaxian);
		
		// Login is shown first, so its tab starts out disabled.
		tab_login.setEnabled(false);
		tab_regist.setOnClickListener(this);
		tab_login.setOnClickListener(this);
		iv_loginregist_fanhui.setOnClickListener(this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is in the container before adding the login fragment.
		fragmentTransaction.replace(R.id.fragment_layout, this.loginFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		 Intent intent ;
		switch (v.getId()) {
		case R.id.iv_loginregist_fanhui:
			 // Opens MainActivity explicitly and finishes this activity instead of relying on the
			 // back stack.
			 intent = new Intent(LoginRegistActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			break;
		case R.id.tab_regist:
			tab_regist.setEnabled(false);
			tab_login.setEnabled(true);
			// Swaps the underline images only when switching away from the login tab.
			if (xiahuaxian) {
				iv_regist_xiahuaxian.setImageResource(R.drawable.denglu_xiahuaxian);
				iv_login_xiahuaxian.setImageResource(R.drawable.denglu_xiahuaxian_nomal);
				xiahuaxian = false;
			}
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_layout, this.registFragment);
			ft.commit();
			break;
		
		case R.id.tab_login:
			tab_login.setEnabled(false);
			tab_regist.setEnabled(true);
			 
			// Mirrors the registration case: the images change only when registration was
			// underlined.
			if (!xiahuaxian) {
				iv_regist_xiahuaxian.setImageResource(R.drawable.denglu_xiahuaxian_nomal);
				iv_login_xiahuaxian.setImageResource(R.drawable.denglu_xiahuaxian);
				xiahuaxian = true;
			}
			
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
            ft2.replace(R.id.fragment_layout, this.loginFragment);
            ft2.commit();
			break;
		}
		
	}

}
