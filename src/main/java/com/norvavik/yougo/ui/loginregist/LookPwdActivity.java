/*
 * Resets a forgotten password in two steps against a web service. One control requests a
 * verification code for the phone number, and a button then sends the phone, the new password and
 * the code. Each step runs in a MyAsyncTask whose doInback calls lookPwdGet or RWritePwdGet. Those
 * store the extracted reply in the shared response field, which postTask reads. After a code is
 * sent, TimeCount makes the request link unclickable for 60 seconds and shows the seconds left.
 */
package com.norvavik.yougo.ui.loginregist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.MyAsyncTask;
import com.norvavik.yougo.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LookPwdActivity extends Activity implements View.OnClickListener {
	private TimeCount time;
	private EditText et_lookpwd_username,et_lookpwd_yanzhengma,et_lookpwd_pwd;
	private ImageView iv_lookpwd_fanhui;
	private Button lookpwd;
	private TextView tv_lookpwd_yanzhengma;
	private String strPhone;
	/**
	 * Shared by both requests, and each one overwrites it. lookPwdGet leaves it unchanged when the
	 * reply is too short.
	 */
	private String response;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lookpwd);
		
		init();
		// 60000 ms in total with a tick every 1000 ms. It is created after init because its
		// callbacks use tv_lookpwd_yanzhengma.
		time = new TimeCount(60000, 1000);
	}
	
	private void init() {
		et_lookpwd_username = (EditText) findViewById(R.id.et_lookpwd_username);
		et_lookpwd_yanzhengma = (EditText) findViewById(R.id.et_lookpwd_yanzhengma);
		et_lookpwd_pwd = (EditText) findViewById(R.id.et_lookpwd_pwd);
		
		lookpwd = (Button) findViewById(R.id.lookpwd);
		lookpwd.setOnClickListener(this);
		
		
		iv_lookpwd_fanhui = (ImageView) findViewById(R.id.iv_lookpwd_fanhui);
		tv_lookpwd_yanzhengma = (TextView) findViewById(R.id.tv_lookpwd_yanzhengma);
		tv_lookpwd_yanzhengma.setOnClickListener(this);
		iv_lookpwd_fanhui.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lookpwd_fanhui:
			finish();
			break;
		case R.id.tv_lookpwd_yanzhengma:
			// Trimmed, so a number made only of spaces counts as empty.
			strPhone = et_lookpwd_username.getText().toString().trim();
			if (!TextUtils.isEmpty(strPhone)) {

				new MyAsyncTask(){

					@Override
					public void preTask() {
						
					}

					@Override
					public void postTask() {
						// Only the exact text "true" starts the countdown.
						if (response!=null&&response.length()>0&&response.equals("true")) {
							ToastUtil.showToast("验证码已发送到您的手机");
							 //倒计时60秒，一次1秒
							 time.start();
						}else {
							ToastUtil.showToast("尚未注册的手机号");
						}
						
					}

					@Override
					public void doInback() {
						lookPwdGet(strPhone); 
					}
				}.exeuted();
				
			} else {
				ToastUtil.showToast("手机号不能为空...");
			}
			break;
		case R.id.lookpwd:
			 strPhone = et_lookpwd_username.getText().toString().trim();
			final String strYanzhengma = et_lookpwd_yanzhengma.getText().toString().trim();
			final String strPwd = et_lookpwd_pwd.getText().toString().trim();
			// Only the new password is checked, so an empty phone or code is still sent.
			if (!strPwd.isEmpty()) {
				new MyAsyncTask(){

					@Override
					public void preTask() {
					}

					@Override
					public void postTask() {
						// Success is decided by the reply containing a fixed text. In every case
						// the reply itself is shown as the toast.
						if (response!=null&&response.length()>0&&response.contains("成功")) {
							startActivity(new Intent(LookPwdActivity.this,LoginRegistActivity.class));
						}
						ToastUtil.showToast(response);
					}

					@Override
					public void doInback() {
						RWritePwdGet(strPhone, strPwd, strYanzhengma);
					}
				}.exeuted();
			}else {
				ToastUtil.showToast("重置密码不能为空");
			}
			break;
		}
	}

	public void lookPwdGet(String strPhone) {
		String url =Url.Uli+"WebService.asmx/GetBackPassword?" ; 
		url+="strTel="+encodeParam(strPhone);
		String loginstring = HttpHelper.get(url);
		// the result sits inside a fixed-length response wrapper
		if (loginstring.length() > 87) {
			// Example: a 92-character reply passes, and substring(77, 82) keeps 5 characters. An
			// 88-character reply keeps one.
			response =loginstring.substring(77, loginstring.length()-10); 
			
		}else{
			ToastUtil.showToast("网络连接异常");
		}

	}

	public void RWritePwdGet(String strTel,String strPwd, String strCode) {
		String url =Url.Uli+"WebService.asmx/ResetPassword?" ; 
		url+="strTel="+encodeParam(strTel);
		url+="&"+"strPwd="+encodeParam(strPwd);
		url+="&"+"strCode="+encodeParam(strCode);
		String loginstring = HttpHelper.get(url);
		
		if (loginstring.length() > 85) {
			// The offsets are one smaller than in lookPwdGet: a 90-character reply gives
			// substring(76, 81), 5 characters.
			response =loginstring.substring(76, loginstring.length()-9); 
			 
			System.out.println("ResetPassword? "+response);
			
		}else{
			// Storing an error text here, unlike lookPwdGet, lets postTask show it in the toast.
			response = "网络连接异常";
		}

	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	
	
	
	//1.计算60s
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 当输入时间到了之后快要回调该方法
			tv_lookpwd_yanzhengma.setText("获取验证码");
			tv_lookpwd_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 在倒计时过程中回调该方法

			// Set again on every tick, so the link stays unclickable until onFinish.
			tv_lookpwd_yanzhengma.setClickable(false);// 点击了以后设置不可点击，用户体验
			// Integer division rounds down: 59400 ms left shows as 59.
			tv_lookpwd_yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}
