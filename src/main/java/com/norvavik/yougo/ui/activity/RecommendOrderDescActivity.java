/*
 * Shows an order page for one product passed in through Intent extras, lets the user change the
 * quantity and optionally fill in a receiver, then submits the order and opens the Alipay page.
 * onCreate reads the extras, fills the views found by init and restores a cached address, while
 * the quantity buttons recompute the total from the quantity and unit price texts. The confirm
 * icon checks the cached login, builds a one-item JSON array and posts it on a background task. In
 * onPostExecute it cuts a token from the response and passes it, with the order details, to
 * AliPayActivity. The isShouTian flag is shared by the address toggle, the validation and the
 * order type that is sent.
 */
package com.norvavik.yougo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.ui.alipay.AliPayActivity;
import com.norvavik.yougo.ui.loginregist.LoginRegistActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/*
 * 推荐里面 商品下单的订单页面
 */
public class RecommendOrderDescActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set in onCreate to the activity being created, so it refers to the most recent instance.
	 */
	public static RecommendOrderDescActivity instance;
	private ImageView iv_main_fanhui, iv_dingdan_queren, iv_dingdan_pic,
			iv_dingdan_shouhuotian, iv_dingdan_zhifubao, iv_dingdan_weixin;
	private LinearLayout ll_tianxiedizhi;
	private TextView tv_dingdan_title, tv_dingdan_salecount, tv_dingdan_danjia,
			tv_dingdan_desc1, tv_dingdan_desc2, tv_dingdan_heji,
			et_dingdan_shuliang;
	private EditText et_order_shouhuoren, et_order_phone, et_order_shouhuodizhi;
	/**
	 * True while the address panel is hidden. The shouhuotian icon flips it, and it selects
	 * order_type WX when true and NWX when false.
	 */
	private boolean isShouTian = true;
	/**
	 * Read only in onPostExecute; nothing in this class assigns it after its initial false.
	 */
	private boolean isWeiXin = false;
	private String _write_pic;
	private String _write_price;
	private String write_desc;
	private String _inventory_item_id;
	private Button btu_dingdan_jia;
	private Button btu_dingdan_jian;
	private String strUserP = "";
	private String strSource;
	/**
	 * toakenstring is written by the background post and read in onPostExecute, and toaken is the
	 * part cut out of it.
	 */
	private String toakenstring, toaken, payheji, phone,shulaing;
	private String shouhuoren, shouhuodizhi;
	private String jsonString;
	/**
	 * Quantity text passed in by the caller; it must not be null, since onCreate calls isEmpty on
	 * it.
	 */
	private String chuandiCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommendorderdesc);
		instance = this;
		// init must run first so the views exist before the extras are written into them below.
		init();
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(
				getApplicationContext(), null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		Intent mIntent = getIntent();
		chuandiCount = mIntent.getStringExtra("chuandiCount");
		_write_pic = mIntent.getStringExtra("write_pic");
		_write_price = mIntent.getStringExtra("write_price");
		write_desc = mIntent.getStringExtra("write_desc");
		_inventory_item_id = mIntent.getStringExtra("_inventory_item_id");
		ImageLoader.getInstance().displayImage(_write_pic, iv_dingdan_pic,
				ImageLoaderCfg.default_options);
		// Each of these three extras must be present, or isEmpty throws; an empty value leaves the
		// layout's own text in place.
		if (!write_desc.isEmpty()) {
			tv_dingdan_title.setText(write_desc);
		}
		if (!_write_price.isEmpty()) {
			tv_dingdan_danjia.setText(_write_price);
		}
		if (!chuandiCount.isEmpty()) {
			et_dingdan_shuliang.setText(chuandiCount);
		}
		// The first total is the integer quantity times the float price, unformatted: quantity 2
		// and price 9.5 give "19.0", while the quantity buttons later write two decimals, such as
		// "19.00". Both texts must be numeric here, or parsing throws.
		tv_dingdan_heji.setText(""
				+ (Integer.parseInt(et_dingdan_shuliang.getText().toString()
						+ "") * Float.parseFloat(tv_dingdan_danjia.getText()
						.toString())));
		// 选好的收货地址：填入并展开地址栏
		String mshouhuoren = CacheUtils.getString(getApplicationContext(), "mshouhuoren", "");
		// A cached receiver name means an address was chosen earlier, so the three fields are
		// filled and the panel is opened through the same toggle a tap uses.
		if (!mshouhuoren.isEmpty()) {
			et_order_shouhuoren.setText(mshouhuoren);
			et_order_phone.setText(CacheUtils.getString(getApplicationContext(), "mmobile", ""));
			// City and detailed address are joined with no separator.
			et_order_shouhuodizhi.setText(CacheUtils.getString(getApplicationContext(), "mcity1", "")
					+ CacheUtils.getString(getApplicationContext(), "mxiangxidizhi", ""));
			// This works because isShouTian is still true here, so the toggle shows the panel and
			// sets the flag to false.
			onClick(iv_dingdan_shouhuotian);
		}
	}

	private void init() {
		iv_main_fanhui = (ImageView) findViewById(R.id.iv_main_fanhui);
		iv_main_fanhui.setOnClickListener(this);
		iv_dingdan_queren = (ImageView) findViewById(R.id.iv_dingdan_queren);
		iv_dingdan_queren.setOnClickListener(this);
		iv_dingdan_pic = (ImageView) findViewById(R.id.iv_dingdan_pic);
		tv_dingdan_title = (TextView) findViewById(R.id.tv_dingdan_title);
		tv_dingdan_salecount = (TextView) findViewById(R.id.tv_dingdan_salecount);
		tv_dingdan_danjia = (TextView) findViewById(R.id.tv_dingdan_danjia);
		tv_dingdan_desc1 = (TextView) findViewById(R.id.tv_dingdan_desc1);
		tv_dingdan_desc2 = (TextView) findViewById(R.id.tv_dingdan_desc2);
		iv_dingdan_shouhuotian = (ImageView) findViewById(R.id.iv_dingdan_shouhuotian);
		iv_dingdan_shouhuotian.setOnClickListener(this);
		ll_tianxiedizhi = (LinearLayout) findViewById(R.id.ll_tianxiedizhi);
		iv_dingdan_zhifubao = (ImageView) findViewById(R.id.iv_dingdan_zhifubao);
		iv_dingdan_zhifubao.setOnClickListener(this);
		iv_dingdan_weixin = (ImageView) findViewById(R.id.iv_dingdan_weixin);
		iv_dingdan_weixin.setOnClickListener(this);
		tv_dingdan_heji = (TextView) findViewById(R.id.tv_dingdan_heji);
		// 加按钮
		btu_dingdan_jia = (Button) findViewById(R.id.btu_dingdan_jia);
		// 减按钮
		btu_dingdan_jian = (Button) findViewById(R.id.btu_dingdan_jian);
		// 数量框
		et_dingdan_shuliang = (TextView) findViewById(R.id.et_dingdan_shuliang);
		// 名字
		et_order_shouhuoren = (EditText) findViewById(R.id.et_order_shouhuoren);
		// 电话
		et_order_phone = (EditText) findViewById(R.id.et_order_phone);
		// 地址
		et_order_shouhuodizhi = (EditText) findViewById(R.id.et_order_shouhuodizhi);
		// 给两个按钮设置Tag，以识别是增加还是减少数量
		btu_dingdan_jia.setTag("+");
		btu_dingdan_jian.setTag("-");
		et_dingdan_shuliang.setInputType(InputType.TYPE_CLASS_NUMBER);
		// chuandiCount has not been read from the Intent yet, so this writes the text "null" until
		// onCreate sets the passed value.
		et_dingdan_shuliang.setText(chuandiCount + "");
		setViewListener();
	}

	private void setViewListener() {
		btu_dingdan_jia.setOnClickListener(new OnButtonClickListener());
		btu_dingdan_jian.setOnClickListener(new OnButtonClickListener());
	}

	/**
	 * 转义用户输入，使其可以安全地放入 JSON 字符串
	 */
	private static String escapeJson(String value) {
		// A null passes through, and string concatenation then writes the word null into the JSON.
		if (value == null) {
			return null;
		}
		// quote returns the value wrapped in double quotes with its special characters escaped.
		// Dropping the first and last character leaves only the escaped body, so a"b becomes a\"b,
		// ready to sit between the quotes already in the JSON text.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_fanhui:
			finish();
			break;
		case R.id.iv_dingdan_shouhuotian:
			// The first tap shows the address panel and swaps the icon, and the next tap hides it
			// again; isShouTian records which state is current.
			if (isShouTian) {
				ll_tianxiedizhi.setVisibility(View.VISIBLE);
				iv_dingdan_shouhuotian
						.setImageResource(R.drawable.fukuan_nomal);
				isShouTian = false;
			} else {
				ll_tianxiedizhi.setVisibility(View.GONE);
				iv_dingdan_shouhuotian.setImageResource(R.drawable.shouhuorentian);
				isShouTian = true;
			}
			break;
		case R.id.iv_dingdan_zhifubao:
			ToastUtil.showToast("支付宝付款");
			break;
		case R.id.iv_dingdan_weixin:
			ToastUtil.showToast("微信付款");

			break;
		case R.id.iv_dingdan_queren:
			// The total is taken from the displayed text, so it carries whatever format the last
			// update used.
			payheji = tv_dingdan_heji.getText().toString();
			System.out.println("000000000= " + payheji);
			shouhuoren = et_order_shouhuoren.getText().toString();
			phone = et_order_phone.getText().toString();
			shouhuodizhi = et_order_shouhuodizhi.getText().toString();

			// An empty cached user id, with an empty default, is treated as not logged in.
			String strUsers = CacheUtils.getString(getApplicationContext(), "strUser",
					strUserP);
			System.out.println("strUsers =" + strUsers);
			// 判断用户是否登陆
			if (strUsers.isEmpty()) {
				ToastUtil.showToast("您还没有登陆");
				// 去登陆
				Intent intent = new Intent(
						RecommendOrderDescActivity.this,
						LoginRegistActivity.class);
				startActivity(intent);
				finish();
			} else if (!isShouTian && (shouhuoren.isEmpty() || phone.isEmpty() || shouhuodizhi.isEmpty())) {
				ToastUtil.showToast("请将地址填写完整");
			} else {
				if (isShouTian == true) {
					// A single-element JSON array. Item id, quantity, unit price and user id are
					// inserted directly, while the three typed receiver fields go through
					// escapeJson. The phone is sent twice, under receirver_phone and
					// redmine_mobile. The two branches differ only in order_type.
					jsonString = "[{" + "\"item_id\":\""
							+ _inventory_item_id
							+ "\"," + "\"quantity\":\""
							+ et_dingdan_shuliang.getText().toString().trim()
							+ "\"," + "\"unit_price\":\"" + _write_price + "\","
							+ "\"receiver_name\":\"" + escapeJson(shouhuoren) + "\","
							+ "\"receirver_phone\":\"" + escapeJson(phone) + "\","
							+ "\"receiver_address\":\"" + escapeJson(shouhuodizhi) + "\","
							+ "\"redmine_mobile\":\"" + escapeJson(phone) + "\","
							+ "\"created_by\":\"" + strUsers + "\"," + "\"order_type\":\"WX\"}]";
				} else {
					jsonString = "[{" + "\"item_id\":\""
							+ _inventory_item_id
							+ "\"," + "\"quantity\":\""
							+ et_dingdan_shuliang.getText().toString().trim()
							+ "\"," + "\"unit_price\":\"" + _write_price
							+ "\"," + "\"receiver_name\":\"" + escapeJson(shouhuoren) + "\","
							+ "\"receirver_phone\":\"" + escapeJson(phone) + "\","
							+ "\"receiver_address\":\"" + escapeJson(shouhuodizhi) + "\","
							+ "\"redmine_mobile\":\"" + escapeJson(phone) + "\","
							+ "\"created_by\":\"" + strUsers + "\","
							+ "\"order_type\":\"NWX\"}]";
				}

				// Source label sent alongside the JSON in the post.
				strSource = "Android订单";
				System.out.println("jsonString =" + jsonString
						+ "  ;strSource =" + strSource);
				// 发送网络请求httppost请求
				new AsyncTask<String, Integer, String>() {

					// The response is kept in a field rather than returned, so onPostExecute reads
					// toakenstring instead of its result argument, which is always null.
					protected String doInBackground(String... params) {
						toakenstring = HttpHelper.dingdanPost(jsonString,
								strSource);
						System.out.println("toakenstring _1 = "
								+ toakenstring);
						return null;
					}

					protected void onPreExecute() {
						super.onPreExecute();

					}

					protected void onPostExecute(String result) {
						super.onPostExecute(result);

						System.out.println("toakenstring " + toakenstring);
						// 从网络返回的数据中截取 toaken
						if (toakenstring != null && !toakenstring.isEmpty()
								&& toakenstring.length() > 85) {
							toaken = toakenstring.substring(76,
									toakenstring.length() - 9);
							System.out.println("toaken " + toaken);
							if (!toaken.isEmpty() && toaken != null
									&& toakenstring.length() > 0) {
								// Because isWeiXin keeps its initial false, the outcome depends on
								// isShouTian alone. With the panel hidden the code goes straight
								// to AliPayActivity; with it open, the receiver fields are checked
								// first.
								if (!isWeiXin || !isShouTian) {
									if (isWeiXin && !isShouTian) {
										ToastUtil.showToast("地址已经填写");
										if (shouhuoren.isEmpty() || phone.isEmpty() || shouhuodizhi.isEmpty()) {
											ToastUtil.showToast("请将地址填写完整");
										}
									} else if(!isWeiXin && isShouTian){
										System.out.println("shu========"+shulaing);
										// The payment page receives the token, the product
										// picture, price and description, the receiver fields, the
										// displayed total, the panel flag and the current quantity
										// text.
										Bundle _bundle = new Bundle();
										Intent intent = new Intent(
												RecommendOrderDescActivity.this,
												AliPayActivity.class);
										_bundle.putString("song_toaken",
												toaken);
										_bundle.putString("songyitian_pic",
												_write_pic);
										_bundle.putString("songyitian_price",
												_write_price);
										_bundle.putString("songyitian_desc",
												write_desc);
										

										_bundle.putString("songyitian_shouhuoren",
												shouhuoren);
										_bundle.putString("songyitian_phone",
												phone);
										_bundle.putString(
												"songyitian_shouhuodizhi",
												shouhuodizhi);
										_bundle.putString(
												"songyitian_payheji",
												payheji);
										System.out.println("2222222 ="+payheji);
										_bundle.putBoolean("isShouTian", isShouTian);
										_bundle.putString("shulaing", et_dingdan_shuliang.getText().toString().trim());
										intent.putExtras(_bundle);
										startActivity(intent);
									}else if(!isWeiXin && !isShouTian){									
										ToastUtil.showToast("地址已经填写");
										// The fields are checked again as read when confirm was
										// tapped, and the payment page opens only when all three
										// are filled.
										if (shouhuoren.isEmpty() || phone.isEmpty() || shouhuodizhi.isEmpty()) {
											ToastUtil.showToast("请将地址填写完整");
										} else {
											Bundle _bundle = new Bundle();
											Intent intent = new Intent(
													RecommendOrderDescActivity.this,
													AliPayActivity.class);
											_bundle.putString("song_toaken",
													toaken);
											_bundle.putString("songyitian_pic",
													_write_pic);
											_bundle.putString("songyitian_price",
													_write_price);
											_bundle.putString("songyitian_desc",
													write_desc);
											_bundle.putString("songyitian_shouhuoren",
													shouhuoren);
											_bundle.putString("songyitian_phone",
													phone);
											_bundle.putString(
													"songyitian_shouhuodizhi",
													shouhuodizhi);
											_bundle.putString(
													"songyitian_payheji",
													payheji);
											_bundle.putBoolean("isShouTian", isShouTian);
											System.out.println("2222222 ="+payheji);
											_bundle.putString("shulaing", et_dingdan_shuliang.getText().toString().trim());
											intent.putExtras(_bundle);
											startActivity(intent);										
										}
									}else {
										ToastUtil.showToast("付款未成功");
									}
								}
							} else {
								ToastUtil.showToast("暂时缺货");
							}
						} else {
							ToastUtil.showToast("订单错误");
						}

					}
				}.execute();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * These hold the last quantity computed by each button. Each click re-reads the quantity text,
	 * so these fields carry no count between clicks.
	 */
	float jiajia = 1;
	float jianjian = 1;
	/**
	 * 两个按钮的监听器
	 */
	class OnButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tags set in init tell the two buttons apart.
			if (v.getTag().equals("+")) {
				jiajia = Float.parseFloat(et_dingdan_shuliang.getText()
						.toString().trim());
				// Adds one, shows the result as an integer and writes the total with two decimals:
				// quantity 3 and price 2.5 give 4 and "10.00".
				jiajia = jiajia + 1;
				et_dingdan_shuliang.setText(String.valueOf((int) jiajia));
				tv_dingdan_heji.setText(String.format(
						"%.2f",
						jiajia
								* Float.parseFloat(tv_dingdan_danjia.getText()
										.toString())));
			} else if (v.getTag().equals("-")) {
				

					jianjian = Float.parseFloat(et_dingdan_shuliang.getText()
							.toString().trim());
					jianjian = jianjian - 1;
					// The quantity never drops below 1. From 1 the result would be 0, so the text
					// stays as it is and a toast asks for a number above zero.
					if(jianjian > 0){
						et_dingdan_shuliang
						.setText(String.valueOf((int) jianjian));
						tv_dingdan_heji.setText(String.format(
								"%.2f",
								jianjian
										* Float.parseFloat(tv_dingdan_danjia
												.getText().toString())));
					}else{
						ToastUtil.showToast("请输入数量大于0的数字");
					}
					
				
			}

		}

	}

}
