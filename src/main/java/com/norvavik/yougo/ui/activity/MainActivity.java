/*
 * Hosts three fragment pages in a ViewPager, with a row of three text tabs kept in sync both ways:
 * tab clicks set the page, and page changes recolor the tabs. The top corner icons leave for the
 * side page or the user page and finish this activity. The user page is chosen by whether a cached
 * strUser exists.
 */
package com.norvavik.yougo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.ui.activity.left.MainLeftActivity;
import com.norvavik.yougo.ui.fragment.ChangeFragment;
import com.norvavik.yougo.ui.fragment.GiftFragment;
import com.norvavik.yougo.ui.fragment.RecommendFragment;
import com.norvavik.yougo.ui.loginregist.LoginRegistActivity;
import com.norvavik.yougo.ui.loginregist.MeActivity;
import com.norvavik.yougo.util.CacheUtils;

/**
 * 主页：推荐、好礼、贺卡三页，左上角进入侧边页，右上角进入个人中心（未登录时进入登录注册）。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager vp_main;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		findViewById(R.id.iv_main_left).setOnClickListener(this);
		findViewById(R.id.iv_main_me).setOnClickListener(this);
		// Index i in this array is the tab for page i, which selectTab relies on.
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_main_tab0),
				(TextView) findViewById(R.id.tv_main_tab1),
				(TextView) findViewById(R.id.tv_main_tab2) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}

		vp_main = (ViewPager) findViewById(R.id.vp_main);
		vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Called only when the fragment manager has no fragment for that page yet. Any
				// position other than 0 or 1 falls to ChangeFragment, which matches getCount
				// returning 3.
				switch (position) {
				case 0:
					return new RecommendFragment();
				case 1:
					return new GiftFragment();
				default:
					return new ChangeFragment();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		vp_main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The listener only fires on changes, so the initial page 0 is colored here.
		selectTab(0);
	}

	// 选中的标签为橙色，其余为半透明黑色
	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == position ? "#ff9100" : "#99000000"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_tab0:
			vp_main.setCurrentItem(0);
			break;
		case R.id.tv_main_tab1:
			vp_main.setCurrentItem(1);
			break;
		case R.id.tv_main_tab2:
			vp_main.setCurrentItem(2);
			break;
		case R.id.iv_main_left:
			// 侧边页、个人中心和登录注册页返回时都会重新打开MainActivity，所以这里先关闭自己
			startActivity(new Intent(this, MainLeftActivity.class));
			finish();
			break;
		case R.id.iv_main_me:
			// An empty string, which is also the default when the key is absent, means no user is
			// logged in.
			String strUser = CacheUtils.getString(getApplicationContext(), "strUser", "");
			startActivity(new Intent(this, strUser.isEmpty() ? LoginRegistActivity.class
					: MeActivity.class));
			finish();
			break;
		}
	}
}
