/*
 * Shows a confirmation screen after payment: the product picture, name, unit price, quantity and
 * total are read from fields on the UliApplication object. The total appears twice, as the sum and
 * as the amount paid. The back arrow and the hardware back key close the screen. The contact icon
 * and the call icon both open the same dialog, which can dial the number it shows. Analytics
 * sessions are reported to MobclickAgent on resume and pause.
 */
package com.norvavik.yougo.ui.giveorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class PayOverSongLiDanActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_payoversonglidan_fanhui;
	private ImageView iv_payoversonglidan_lianxikefu;
	private ImageView iv_payoversonglidan_bodadianhua;
	private ImageView iv_payoversonglidan_pic;

	private TextView tv_payoversonglidan_title;

	private TextView tv_payoversonglidan_danjia;

	private TextView tv_payoversonglidan_count;

	private TextView tv_payoversonglidan_heji;

	private TextView tv_payoversonglidan_fukuans;

	private UliApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_payoversong_lidan);

		// The order details come from the shared application object, not from intent extras, so
		// they have to be set there before this activity starts.
		application = (UliApplication) getApplication();

		// Must run before the setText calls below, because the view fields stay null until it
		// looks them up.
		init();

		ImageLoader.getInstance().displayImage(application.getImgPic(),
				iv_payoversonglidan_pic, ImageLoaderCfg.default_options);

		//应该判断一下该是哪个订单
		tv_payoversonglidan_title.setText(application.getItem_name());

		tv_payoversonglidan_danjia.setText(application.getSale_price());

		tv_payoversonglidan_count.setText(application.getShulaing());

		tv_payoversonglidan_heji.setText(application.getSongyitian_payheji());

		tv_payoversonglidan_fukuans.setText(application
				.getSongyitian_payheji());

	}

	private void init() {

		iv_payoversonglidan_fanhui = (ImageView) findViewById(R.id.iv_payoversonglidan_fanhui);

		iv_payoversonglidan_fanhui.setOnClickListener(this);

		iv_payoversonglidan_lianxikefu = (ImageView) findViewById(R.id.iv_payoversonglidan_lianxikefu);

		iv_payoversonglidan_lianxikefu.setOnClickListener(this);

		iv_payoversonglidan_bodadianhua = (ImageView) findViewById(R.id.iv_payoversonglidan_bodadianhua);

		iv_payoversonglidan_bodadianhua.setOnClickListener(this);

		iv_payoversonglidan_pic = (ImageView) findViewById(R.id.iv_payoversonglidan_pic);

		// 标题
		tv_payoversonglidan_title = (TextView) findViewById(R.id.tv_payoversonglidan_title);

		// 单价
		tv_payoversonglidan_danjia = (TextView) findViewById(R.id.tv_payoversonglidan_danjia);

		// 数量
		tv_payoversonglidan_count = (TextView) findViewById(R.id.tv_payoversonglidan_count);

		// 合计
		tv_payoversonglidan_heji = (TextView) findViewById(R.id.tv_payoversonglidan_heji);

		// 支付款
		tv_payoversonglidan_fukuans = (TextView) findViewById(R.id.tv_payoversonglidan_fukuans);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_payoversonglidan_fanhui:
			finish();
			break;
		// Both phone-related icons lead to the same dialog, and no call is placed until the user
		// confirms.
		case R.id.iv_payoversonglidan_bodadianhua:
			// 拨打电话
			dialog1_1();
			break;
		case R.id.iv_payoversonglidan_lianxikefu:
			// 拨打电话
			dialog1_1();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press closes the screen. Auto-repeat events from holding
		// the key return false here, and so does every other key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			finish();
			return true;
		}
		return false;
	}

	/**
	 * Builds a three-button dialog whose buttons share one listener, which tells them apart by the
	 * which code.
	 */
	private void dialog1_1() {

		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// ACTION_CALL dials at once instead of opening the dialer, and on Android that
					// requires the CALL_PHONE permission.
					Intent intentda = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:4000000000"));
					startActivity(intentda);
					break;
				// The neutral and negative buttons only show a toast; the dialog closes by itself
				// after any button is pressed.
				case DialogInterface.BUTTON_NEUTRAL:
					ToastUtil.showToast("忽略");
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					ToastUtil.showToast("取消");
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否确认拨打电话?");
		builder.setMessage("4000000000");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("确认拨打", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.setNeutralButton("忽略", dialogOnclicListener);

		builder.create().show();

	}

	// 友盟
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can measure the time spent on
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
