/*
 * Shows a product's picture, price, description and stock taken from the launching intent, lets
 * the user pick one option in each of two radio groups and a quantity, and forwards the quantity
 * with the product data to RecommendOrderDescActivity. onCreate reads the extras, binds views
 * through init(), fills the header, then starts a background task. That task fetches the item's
 * spec text over HTTP into guigestring, trims it and parses it as JSON, only printing the results.
 * The +/- buttons and the quantity box's TextWatcher share num: a button click sets the text, and
 * the watcher copies the text back into num.
 */
package com.norvavik.yougo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendWriteDescActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_songren_guanbi;
	private TextView tv_queding;
	private TextView tv_songren_titledes, tv_songren_title;
	private ImageView iv_songren_pic;
	private TextView tv_songren_danjia, tv_songren_kucuncount;// 获得的库存数，单价
	private TextView tv_songren_desc_1, tv_songren_desc_2;// 贺卡展示图片描述部分
	private TextView tv_songren_desc_1_1;// 第一部分小标题
	private RadioGroup rg_writeorder_1;// 第一部分单选按钮
	private RadioButton rb_songren_desc_1_1_1, rb_songren_desc_1_1_2,
			rb_songren_desc_1_1_3;
	private TextView tv_songren_desc_2_1;// 第二部分小标题
	private RadioGroup rg_writeorder_2;// 第二部分单选按钮
	private RadioButton rb_songren_desc_2_1_1, rb_songren_desc_2_1_2,
			rb_songren_desc_2_1_3;
	private Button btu_songren_jia;// 送人页点 + 好按钮
	private Button btu_songren_jian;// 送人页点 - 好按钮
	private EditText et_songren_shuliang;// 送人页点 中间的数量

	/**
	 * Current quantity; starts at 1, which init() shows in the box, and is stepped by the buttons
	 * and overwritten by the watcher whenever the box text changes.
	 */
	int num = 1;// 数量
	/**
	 * Set to 1, 2 or 3 by the first group's listener and stays null until the user picks; it is
	 * only printed on confirm.
	 */
	private Integer position_1;// 第一个贺卡单选的序号
	private Integer position_2;// 第二个贺卡单选的序号

	/**
	 * Product data copied from the launching intent's extras; each is null when its extra is
	 * absent.
	 */
	private String write_desc;
	private String write_pic;
	private String _item_name;
	private String write_price;
	private String write_qty;
	private String _inventory_item_id;
	/**
	 * Raw spec response, written by getItemSpec on the background thread and read right after in
	 * the same thread.
	 */
	private String guigestring;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_giftwritedesc);

		// 接收传递来的值
		Intent intent = getIntent();
		write_pic = intent.getStringExtra("write_pic");
		_item_name = intent.getStringExtra("_item_name");
		write_price = intent.getStringExtra("write_price");
		write_desc = intent.getStringExtra("write_desc");
		// The stock count arrives under the key "qty", not under a name matching this field.
		write_qty = intent.getStringExtra("qty");
		_inventory_item_id = intent.getStringExtra("_inventory_item_id");

		System.out.println("获得的_inventory_item_id = " + _inventory_item_id);

		init();
		// Picture, price, description and title are shown only when a non-empty price was passed;
		// otherwise the layout's defaults stay. Stock is checked on its own below.
		if (write_price != null && !write_price.isEmpty()) {
			ImageLoader.getInstance().displayImage(write_pic, iv_songren_pic,
					ImageLoaderCfg.default_options);
			tv_songren_danjia.setText(write_price);
			tv_songren_titledes.setText(write_desc);
			tv_songren_title.setText(_item_name);
		}

		if (write_qty != null && !write_qty.isEmpty()) {
			tv_songren_kucuncount.setText(write_qty);
		}
		
		
		// The HTTP call runs in doInBackground, off the main thread; the trimmed text is kept in
		// the task's own guige field and read in onPostExecute on the main thread.
		new AsyncTask<String, Integer, String>() {
			private String guige;

			@Override
			protected String doInBackground(String... params) {
				// getItemSpec returns nothing and leaves its result in guigestring, so the next
				// lines depend on that side effect.
				getItemSpec(_inventory_item_id);
				System.out.println("guigestring " + guigestring);
				// Cuts a fixed 76-character prefix and 9-character suffix; requiring more than 85
				// characters keeps the range non-empty. For a 100-character response,
				// substring(76, 91) keeps 15 characters.
				if (guigestring.length()>85) {
					guige = guigestring
							.substring(76, guigestring.length() - 9);
					System.out.println("guige " + guige);
				}
				
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null guige, left so when the response was 85 characters or fewer, or a trimmed
				// text of 10 characters or fewer, counts as no spec and nothing is parsed.
				if (guige == null || guige.length()<=10) {
					return;
				}
				try {
					// Expected shape is an array of objects, each with a string "title" and an
					// "infos" array of strings, as in the sample below. A JSONException stops the
					// loops and is only printed.
					JSONArray jsonArray = new JSONArray(guige);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String title = (String) jsonObject.get("title");
						System.out.println("title =" + title);
						
//						{"title" : "\u5305\u88c5\u7c7b\u578b", "infos" : ["\u5e38\u89c4","\u97e9\u6c5f","\u793c\u54c1"] }
						JSONArray jsonArray2 = jsonObject.getJSONArray("infos");
						for (int j = 0; j < jsonArray2.length(); j++) {
							// Values are only printed; nothing here fills the radio groups or
							// other views.
							String sObject = (String) jsonArray2.get(j);
							System.out.println("sObject =" + sObject);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
		
		
		
	}

	// 获取规格
	public void getItemSpec(String itemId) {
		
		// Builds a GET URL from the base Url.Uli and the service path; a null itemId becomes the
		// text "null" through string concatenation.
		String url = Url.Uli + "WebService.asmx/GetItemSpec?" + "itemId="
				+ itemId;
		// Blocks the calling thread, so it must only be called off the main thread, as
		// doInBackground does.
		guigestring =HttpHelper.get(url);
	}
	
	
	
	
	/**
	 * Must run after setContentView and before onCreate fills the header, since every view field
	 * is null until bound here.
	 */
	private void init() {
		// 1.获取并使用组件
		// 获取"关闭"图片组件并设置监听器
		iv_songren_guanbi = (ImageView) findViewById(R.id.iv_songren_guanbi);
		iv_songren_guanbi.setOnClickListener(this);
		// 获取"确定"文字组件并设置监听器
		tv_queding = (TextView) findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(this);
		// 获取"贺卡展示图片模板描述"文字组件
		tv_songren_titledes = (TextView) findViewById(R.id.tv_songren_titledes);
		// 获取"标题"文字组件
		tv_songren_title = (TextView) findViewById(R.id.tv_songren_title);
		// 获取左上角的图片的组件
		iv_songren_pic = (ImageView) findViewById(R.id.iv_songren_pic);
		// 获取左上角图片下面部分的的 "单价"
		tv_songren_danjia = (TextView) findViewById(R.id.tv_songren_danjia);
		// 获取左上角图片下面部分的的 "库存数"
		tv_songren_kucuncount = (TextView) findViewById(R.id.tv_songren_kucuncount);

		// 获取 第一部分描述
		tv_songren_desc_1 = (TextView) findViewById(R.id.tv_songren_desc_1);

		// 获取 第一部分标题
		tv_songren_desc_1_1 = (TextView) findViewById(R.id.tv_songren_desc_1_1);

		// 获取 第一部分的单选RadioGroup
		rg_writeorder_1 = (RadioGroup) findViewById(R.id.rg_writeorder_1);
		// RadioButton
		rb_songren_desc_1_1_1 = (RadioButton) findViewById(R.id.rb_songren_desc_1_1_1);
		rb_songren_desc_1_1_2 = (RadioButton) findViewById(R.id.rb_songren_desc_1_1_2);
		rb_songren_desc_1_1_3 = (RadioButton) findViewById(R.id.rb_songren_desc_1_1_3);

		// 获取 第二部分描述
		tv_songren_desc_2 = (TextView) findViewById(R.id.tv_songren_desc_2);

		// 获取 第二部分标题
		tv_songren_desc_2_1 = (TextView) findViewById(R.id.tv_songren_desc_2_1);

		// 获取 第二部分的单选RadioGroup
		rg_writeorder_2 = (RadioGroup) findViewById(R.id.rg_writeorder_2);
		// RadioButton
		rb_songren_desc_2_1_1 = (RadioButton) findViewById(R.id.rb_songren_desc_2_1_1);
		rb_songren_desc_2_1_2 = (RadioButton) findViewById(R.id.rb_songren_desc_2_1_2);
		rb_songren_desc_2_1_3 = (RadioButton) findViewById(R.id.rb_songren_desc_2_1_3);

		// 获取 第三部分数量选择器的 + 按钮
		btu_songren_jia = (Button) findViewById(R.id.btu_songren_jia);
		// 获取 第三部分数量选择器的 - 按钮
		btu_songren_jian = (Button) findViewById(R.id.btu_songren_jian);
		// 获取设置数量的EditText组件
		et_songren_shuliang = (EditText) findViewById(R.id.et_songren_shuliang);

		// 2.第三部分数量选择器的方法
		// 2.1设置每个加减按钮的标示符
		btu_songren_jia.setTag("+");
		// The tags let one OnButtonClickListener class tell plus from minus through getTag.
		btu_songren_jian.setTag("-");

		// 2.2设置et_writeorder样式为只接受数字,且不可修改状态
		et_songren_shuliang.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Disabled, so the count changes only through the buttons; the number input type limits
		// typed input to digits.
		et_songren_shuliang.setEnabled(false);

		// 2.3设置默认的值
		et_songren_shuliang.setText(String.valueOf(num));

		// 2.4增加展示的监听器
		btu_songren_jia.setOnClickListener(new OnButtonClickListener());
		btu_songren_jian.setOnClickListener(new OnButtonClickListener());
		// Added after the default text is set, so the initial "1" does not pass through the
		// watcher.
		et_songren_shuliang.addTextChangedListener(new OnTextChangeListener());

		// 3.对第一个写卡页的单选按钮的点击事件进行监听
		rg_writeorder_1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each button id to 1–3; any other id leaves position_1 unchanged.
						switch (checkedId) {
						case R.id.rb_songren_desc_1_1_1:
							position_1 = 1;
							break;

						case R.id.rb_songren_desc_1_1_2:
							position_1 = 2;
							break;

						case R.id.rb_songren_desc_1_1_3:
							position_1 = 3;
							break;

						default:
							break;
						}

					}
				});

		// 3.对第二个写卡页的单选按钮的点击事件进行监听
		rg_writeorder_2
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Same mapping as the first group, stored in position_2.
						switch (checkedId) {
						case R.id.rb_songren_desc_2_1_1:
							position_2 = 1;
							break;

						case R.id.rb_songren_desc_2_1_2:
							position_2 = 2;
							break;

						case R.id.rb_songren_desc_2_1_3:
							position_2 = 3;
							break;

						default:
							break;
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_songren_guanbi:
			// 点击
			finish();
			break;

		case R.id.tv_queding:
			// 点击
			System.out.println("position_1 =" + position_1);
			System.out.println("position_2 =" + position_2);
			// 与下一页进行连接
			if (et_songren_shuliang.getText().toString().equals("0")
					|| et_songren_shuliang.getText().toString().isEmpty()) {
				// 提示在EditText中输入数字
				ToastUtil.showToast("请输入一个大于0的数字");
				// Leaves the switch without starting the next screen.
				break;
			}
			
			
			// The quantity is passed as the box's text, not num, after "0" and empty text were
			// rejected above; the radio selections are not put into the bundle.
			String chuandiCount=et_songren_shuliang.getText().toString();
			Bundle b=new Bundle();
			Intent i=new Intent(this, RecommendOrderDescActivity.class);
			b.putString("chuandiCount", chuandiCount);
			b.putString("_inventory_item_id", _inventory_item_id);
			b.putString("write_pic", write_pic);
			b.putString("write_price", write_price);
			b.putString("write_desc", write_desc);
			i.putExtras(b);
			startActivity(i);
			
			break;

		default:
			break;
		}

	}

	// 监听点击展示数量
	class OnButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the box text rather than num; empty text resets to 0 instead of stepping.
			String numString = et_songren_shuliang.getText().toString();

			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("+")) {
					num++; // 数量加一
					// After an increment num is negative only on int overflow, e.g. from
					// Integer.MAX_VALUE; the step is then undone and a toast shown.
					if (num < 0) {
						num--; // 不大于0时,取消加一
						Toast.makeText(RecommendWriteDescActivity.this,
								"请输入一个大于0的数字",
								Toast.LENGTH_SHORT).show();
					} else {
						// 显示数量
						et_songren_shuliang.setText(String.valueOf(num));
					}
				} else if (v.getTag().equals("-")) {
					// 0 is the floor: at 0 a click makes -1, which is put back to 0 with a toast
					// while the box still shows 0.
					num--; // 数量减一
					if (num < 0) {
						num++; // 不大于0时,取消减一
						Toast.makeText(RecommendWriteDescActivity.this,
								"请输入一个大于0的数字",
								Toast.LENGTH_SHORT).show();
					} else {
						// 显示数量
						et_songren_shuliang.setText(String.valueOf(num));
					}
				}
			} else {
				// 当文本框为空时,将数量设为0
				num = 0;
				// This setText also fires the watcher, which sets num to 0 again.
				et_songren_shuliang.setText("0");
			}
		}
	}

	// 监听数量显示框
	class OnTextChangeListener implements TextWatcher {
		// 文本框中的文字发生变化后进行数据同步，显示，通知
		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();

			if (numString != null && !numString.equals("")) {
				// The text here only comes from the buttons' setText calls, which never write a
				// negative value, so the negative branch only shows a toast.
				int numInt = Integer.parseInt(numString);
				if (numInt < 0) {
					Toast.makeText(RecommendWriteDescActivity.this,
							"请输入一个大于0的数字",
							Toast.LENGTH_SHORT).show();
				} else {
					// Keeps the cursor after the last digit each time the text changes.
					et_songren_shuliang.setSelection(et_songren_shuliang
							.getText().toString().length());// 光标置文本后面,也就是保证数值永远都是在最后一位，不会再被乱改
					// Keeps num in step with the displayed text, so the buttons step from what is
					// shown.
					num = numInt;
				}
			} else {
				// 当文本框为空时,将数量设为0
				num = 0;
			}
		}

		// 文本变化之前
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 文本变化过程中
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
