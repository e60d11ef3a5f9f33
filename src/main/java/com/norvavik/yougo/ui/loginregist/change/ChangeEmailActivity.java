/*
 * Lets the user edit an email address. Save trims the input, checks it with CommonUtil.isEmail,
 * stores it in the local cache under "memail" and hands it back to the calling activity before
 * closing. An invalid address only shows a toast and keeps the screen open. The back arrow closes
 * the screen without saving.
 */
package com.norvavik.yougo.ui.loginregist.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ChangeEmailActivity extends Activity implements View.OnClickListener {

	private ImageView iv_changeemail_fanhui;
	private TextView tv_changeemail_save;
	private EditText et_changeemail_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_changeemail);

		init();
	}

	private void init() {

		iv_changeemail_fanhui = (ImageView) findViewById(R.id.iv_changeemail_fanhui);
		iv_changeemail_fanhui.setOnClickListener(this);

		tv_changeemail_save = (TextView) findViewById(R.id.tv_changeemail_save);
		tv_changeemail_save.setOnClickListener(this);

		et_changeemail_desc = (EditText) findViewById(R.id.et_changeemail_desc);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_changeemail_fanhui:
			finish();
			break;
		case R.id.tv_changeemail_save:
			
			String email=et_changeemail_desc.getText().toString().trim();
			if(CommonUtil.isEmail(email)){
				
				//保存到本地
				CacheUtils.putString(getApplicationContext(), "memail", email);
				Intent data = new Intent();
				data.putExtra("email", email);
				// Result code 4 is used rather than RESULT_OK, so the caller must check for 4
				// before reading the "email" extra.
				setResult(4, data);
				
				finish();
				
			}else{
				ToastUtil.showToast("邮箱格式不正确");
			}
			
			break;

		default:
			break;
		}
	}

	// 友盟
	@Override
	public void onResume() {
		super.onResume();
		// Reporting resume and pause here lets the analytics agent time the visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
