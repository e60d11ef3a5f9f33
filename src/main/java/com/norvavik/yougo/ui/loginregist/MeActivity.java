/*
 * Shows the logged-in user's page: a nickname fetched from a web service, order-status icons,
 * settings links, and an avatar that opens a nickname editor. onCreate binds the views in init,
 * then starts an AsyncTask that reads the cached "strUser" phone number and requests the nickname.
 * The task shows the nickname or a default label. Each order icon highlights itself, resets the
 * other three and opens MeOrderActivity. Back, from the icon or the key, opens MainActivity and
 * finishes this page. A result code of 20 from the editor replaces the shown nickname.
 */
package com.norvavik.yougo.ui.loginregist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.order.kuang.MeOrderActivity;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.loginregist.change.ChangeMeActivity;
import com.norvavik.yougo.util.CacheUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MeActivity extends Activity implements View.OnClickListener {

	private ImageView iv_me_fanhui;
	private TextView tv_me_dianshezhi;
	private ImageView iv_me_shezhi;
	private ImageView iv_me_dingdan_pic1;
	private ImageView iv_me_dingdan_pic2;
	private ImageView iv_me_dingdan_pic3;
	private ImageView iv_me_dingdan_pic4;
	private ImageView iv_me_touxiang;
	private TextView tv_me_songheka_count;
	private TextView tv_me_songwho_count;
	private TextView tv_me_all;
	private RelativeLayout rl_me_who_pic;
	private RelativeLayout rl_me_heka_pic;
	private TextView nicheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me);
		// init must run first so that nicheng is bound before onPostExecute writes to it.
		init();

		new AsyncTask<String, Integer, String>() {
			// Written in doInBackground and read in onPostExecute. It stays null when the reply is
			// too short.
			private String substring;
			private String strUser;

			@Override
			protected String doInBackground(String... params) {
				System.out.println("&strUser="+strUser);
				// wxOpenID is sent empty. The phone number comes from the value LoginFragment
				// caches under "strUser" after a successful login.
				String stringnicheng = HttpHelper.get(Url.Uli + "WebService.asmx/AppGetNickName?"
						+ "mobilephone="+encodeParam(strUser)+"&wxOpenID=");
				System.out.println("string = " + stringnicheng);
				// the nickname sits inside a fixed-length response wrapper
				if (stringnicheng.length() > 85) {
					// Example: a 90-character reply gives substring(76, 81), 5 characters. An
					// 86-character reply gives an empty string.
					substring = stringnicheng.substring(76,
							stringnicheng.length() - 9);
					System.out.println("substring" + substring);

				}
				// The result travels through fields instead, so onPostExecute ignores its
				// argument.
				return null;
			}

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread before doInBackground. The empty default is
				// what gets sent when no user is cached.
				strUser = CacheUtils.getString(UliApplication.getContext(), "strUser","");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Both null and an empty extraction fall back to the default label in white.
				if (substring != null && !substring.equals("")) {
					nicheng.setText(substring);
				} else {
					nicheng.setText("Uli昵称");
					nicheng.setTextColor(Color.WHITE);
				}
			}

		}.execute();
	}

	/**
	 * UTF-8 is required on every Java platform, so the checked exception is only rethrown as an
	 * unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void init() {
		iv_me_fanhui = (ImageView) findViewById(R.id.iv_me_fanhui);
		iv_me_fanhui.setOnClickListener(this);
		iv_me_shezhi = (ImageView) findViewById(R.id.iv_me_shezhi);
		iv_me_shezhi.setOnClickListener(this);
		tv_me_all = (TextView) findViewById(R.id.tv_me_all);
		tv_me_all.setOnClickListener(this);
		iv_me_dingdan_pic1 = (ImageView) findViewById(R.id.iv_me_dingdan_pic1);
		iv_me_dingdan_pic2 = (ImageView) findViewById(R.id.iv_me_dingdan_pic2);
		iv_me_dingdan_pic3 = (ImageView) findViewById(R.id.iv_me_dingdan_pic3);
		iv_me_dingdan_pic4 = (ImageView) findViewById(R.id.iv_me_dingdan_pic4);
		iv_me_dingdan_pic1.setOnClickListener(this);
		iv_me_dingdan_pic2.setOnClickListener(this);
		iv_me_dingdan_pic3.setOnClickListener(this);
		iv_me_dingdan_pic4.setOnClickListener(this);
		tv_me_dianshezhi = (TextView) findViewById(R.id.tv_me_dianshezhi);
		tv_me_dianshezhi.setOnClickListener(this);
		iv_me_touxiang = (ImageView) findViewById(R.id.iv_me_touxiang);
		iv_me_touxiang.setOnClickListener(this);
		tv_me_songheka_count = (TextView) findViewById(R.id.tv_me_songheka_count);
		tv_me_songwho_count = (TextView) findViewById(R.id.tv_me_songwho_count);
		rl_me_heka_pic = (RelativeLayout) findViewById(R.id.rl_me_heka_pic);
		rl_me_who_pic = (RelativeLayout) findViewById(R.id.rl_me_who_pic);
		// textView1 is the label that shows the nickname.
		nicheng = (TextView) findViewById(R.id.textView1);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_me_fanhui:
			intent = new Intent(MeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_me_shezhi:
			intent = new Intent(this, MeSheZhiActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_me_dianshezhi:

			// The settings text opens the same screen as the settings icon.
			intent = new Intent(this, MeSheZhiActivity.class);
			startActivity(intent);
			break;
		// 全部
		case R.id.tv_me_all:
			intent = new Intent(this, MeOrderActivity.class);
			startActivity(intent);
			break;
		// 代付
		case R.id.iv_me_dingdan_pic1:
			// Each order case sets exactly one checked image and three normal ones, then opens the
			// same MeOrderActivity with no extras.
			iv_me_dingdan_pic1.setImageResource(R.drawable.me_fukuan_checked);
			iv_me_dingdan_pic2.setImageResource(R.drawable.me_fahuo_normal);
			iv_me_dingdan_pic3.setImageResource(R.drawable.me_shouhuo_normal);
			iv_me_dingdan_pic4.setImageResource(R.drawable.me_pingjia_nomal);

			intent = new Intent(this, MeOrderActivity.class);
			startActivity(intent);
			break;
		// 代发
		case R.id.iv_me_dingdan_pic2:
			iv_me_dingdan_pic1.setImageResource(R.drawable.me_fukuan_normal);
			iv_me_dingdan_pic2.setImageResource(R.drawable.me_fahuo_checked);
			iv_me_dingdan_pic3.setImageResource(R.drawable.me_shouhuo_normal);
			iv_me_dingdan_pic4.setImageResource(R.drawable.me_pingjia_nomal);

			intent = new Intent(this, MeOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_me_dingdan_pic3:
			iv_me_dingdan_pic1.setImageResource(R.drawable.me_fukuan_normal);
			iv_me_dingdan_pic2.setImageResource(R.drawable.me_fahuo_normal);
			iv_me_dingdan_pic3.setImageResource(R.drawable.me_shouhuo_checked);
			iv_me_dingdan_pic4.setImageResource(R.drawable.me_pingjia_nomal);

			intent = new Intent(this, MeOrderActivity.class);
			startActivity(intent);
			break;
		// 评价
		case R.id.iv_me_dingdan_pic4:
			iv_me_dingdan_pic1.setImageResource(R.drawable.me_fukuan_normal);
			iv_me_dingdan_pic2.setImageResource(R.drawable.me_fahuo_normal);
			iv_me_dingdan_pic3.setImageResource(R.drawable.me_shouhuo_normal);
			iv_me_dingdan_pic4.setImageResource(R.drawable.me_pingjia_chcked);

			intent = new Intent(this, MeOrderActivity.class);
			startActivity(intent);
			break;

		// 更改头像
		case R.id.iv_me_touxiang:
			//修改昵称开启更改昵称的页面传的参数是请求码
			Intent intent2 = new Intent(this, ChangeMeActivity.class);
			// onActivityResult does not check request code 100; only the result code is used.
			startActivityForResult(intent2, 100);

			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A repeat count of 0 ignores the auto-repeat events sent while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(MeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			result =true;
		}
		// Keys other than back return false without calling super, so this method does not pass
		// them on.
		return result;
	}
	
	
	/**
	 * 用于接收更改昵称界面的回传值 
	 * 传递的值是 更改昵称界面的修改昵称的接口所传递的结果
	 * 回传到此可以修改“设置界面的昵称”昵称
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With result code 20, data must carry extras holding the "nichengchuan" string.
		if (20==resultCode) {
			String nichengchuan = data.getExtras().getString("nichengchuan");
			nicheng.setText(nichengchuan);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
