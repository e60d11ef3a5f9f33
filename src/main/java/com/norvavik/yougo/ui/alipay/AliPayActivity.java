/*
 * Reads an order's fields from the intent extras and shows the picture through ImageLoader, plus
 * the description, price, count and total as text. Back simply finishes. Pay copies every order
 * field into UliApplication and then sends a PayReq through the WeChat API. The copy must happen
 * before sendReq, because the page handling the payment result reads the order only from the
 * application object.
 */
package com.norvavik.yougo.ui.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付页：显示要付款的订单，点击支付后把订单数据存到UliApplication，再交给微信支付，
 * 结果在WXPayEntryActivity中处理。
 */
public class AliPayActivity extends Activity implements View.OnClickListener {

	private String song_toaken, songyitian_pic, songyitian_price, songyitian_desc,
			songyitian_shouhuoren, songyitian_phone, songyitian_shouhuodizhi,
			songyitian_payheji, shulaing;
	private boolean isShouTian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alipay);

		Intent intent = getIntent();
		// getStringExtra returns null for a missing key, so any of these fields may be null; only
		// the three receiver fields are mapped to "" below.
		song_toaken = intent.getStringExtra("song_toaken");
		songyitian_pic = intent.getStringExtra("songyitian_pic");
		songyitian_price = intent.getStringExtra("songyitian_price");
		songyitian_desc = intent.getStringExtra("songyitian_desc");
		songyitian_shouhuoren = intent.getStringExtra("songyitian_shouhuoren");
		songyitian_phone = intent.getStringExtra("songyitian_phone");
		songyitian_shouhuodizhi = intent.getStringExtra("songyitian_shouhuodizhi");
		songyitian_payheji = intent.getStringExtra("songyitian_payheji");
		// Defaults to false when the extra is absent.
		isShouTian = intent.getBooleanExtra("isShouTian", false);
		shulaing = intent.getStringExtra("shulaing");

		ImageLoader.getInstance().displayImage(songyitian_pic,
				(ImageView) findViewById(R.id.iv_alipay_pic), ImageLoaderCfg.default_options);
		((TextView) findViewById(R.id.tv_alipay_desc)).setText(songyitian_desc);
		((TextView) findViewById(R.id.tv_alipay_price)).setText("单价：" + songyitian_price);
		((TextView) findViewById(R.id.tv_alipay_count)).setText("数量：" + shulaing);
		((TextView) findViewById(R.id.tv_alipay_heji)).setText("合计：" + songyitian_payheji);

		findViewById(R.id.iv_alipay_fanhui).setOnClickListener(this);
		findViewById(R.id.btn_alipay_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_alipay_fanhui:
			finish();
			break;
		case R.id.btn_alipay_pay:
			// WXPayEntryActivity只能从UliApplication拿到订单数据；收货信息在那里会调用equals，不能为null
			UliApplication application = (UliApplication) getApplication();
			application.setSong_toaken(song_toaken);
			application.setSongyitian_payheji(songyitian_payheji);
			application.setSongyitian_shouhuoren(notNull(songyitian_shouhuoren));
			application.setSongyitian_phone(notNull(songyitian_phone));
			application.setSongyitian_shouhuodizhi(notNull(songyitian_shouhuodizhi));
			application.setImgPic(songyitian_pic);
			// The description and unit price go into the item name and sale price slots that
			// UliApplication also uses for a selected item, replacing whatever was there.
			application.setItem_name(songyitian_desc);
			application.setSale_price(songyitian_price);
			application.setShulaing(shulaing);
			application.setShouTian(isShouTian);

			IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
			PayReq req = new PayReq();
			api.sendReq(req);
			break;
		}
	}

	/**
	 * Maps null to "" and returns every other string unchanged.
	 */
	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
