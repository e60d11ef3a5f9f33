/*
 * Edit form for one saved delivery address, opened with that address's fields in its extras.
 * onCreate fills the form. Tapping the region text starts CitySelect1Activity for a result, and
 * onActivityResult writes the picked province, city and district back into the form. Save checks
 * the fields, then either writes them to the cache for the order screen (checkbox ticked) or sends
 * an update through AddressHelper on an AsyncTask and reopens ManageAddressActivity. Delete asks
 * for confirmation in a dialog before sending the delete request. Other screens are closed through
 * their static instance fields, which must be set when those paths run.
 */
package com.norvavik.yougo.cityselect.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.cityselect.City;
import com.norvavik.yougo.cityselect.CitySelect1Activity;
import com.norvavik.yougo.cityselect.des.ChooseAddressActivity;
import com.norvavik.yougo.http.AddressHelper;
import com.norvavik.yougo.ui.activity.RecommendOrderDescActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CityManageActivity extends Activity implements View.OnClickListener {
	private TextView tv_citymanage_city1;
	private ImageView iv_citymanage_fanhui;
	private Button btn_citymanage_save;
	private TextView tv_citymanage_delete;
	private City city;
	private ArrayList<City> toCitys;
	private EditText et_citymanage_shouhuoren;
	private EditText et_citymanage_Mobile;
	private EditText et_citymanage_youbian;
	private EditText et_citymanage_xiangxidizhi;
	private String shouhuoren;
	private String mobile;
	private String youbian;
	private String city1;
	private String xiangxidizhi;
	private CheckBox cb_citymanage_click;
	/**
	 * Address id from the extras, sent in both the update and the delete payloads.
	 */
	private String _id;
	/**
	 * Mirrors the checkbox through its listener. On save it chooses between the cache-only path
	 * and the server update path.
	 */
	private boolean Checked;
	public static CityManageActivity instance = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_citymanage);
		instance = this;
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, since the bundle is used without a null check.
		_id = bundle.getString("_id");

		String receiver_address = bundle.getString("receiver_address");
		String detail_address = bundle.getString("detail_address");
		String postal_code = bundle.getString("postal_code");
		String receiver_name = bundle.getString("receiver_name");
		String receiver_phone = bundle.getString("receiver_phone");

		init();
		// Postal code is filled only when present and non-empty; the other four fields are set as
		// received.
		if(postal_code != null && !postal_code.equals("")){
			et_citymanage_youbian.setText(postal_code);
		}
		tv_citymanage_city1.setText(receiver_address);
		et_citymanage_xiangxidizhi.setText(detail_address);
		et_citymanage_shouhuoren.setText(receiver_name);
		et_citymanage_Mobile.setText(receiver_phone);


		cb_citymanage_click.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				Checked = isChecked;
			}
		});

		// Starts as an empty City, which is handed to the picker until a pick replaces it in
		// onActivityResult.
		city = new City();
		toCitys=new ArrayList<City>();
	}

	private void init() {
		tv_citymanage_city1 = (TextView) findViewById(R.id.tv_citymanage_city1);
		tv_citymanage_city1.setOnClickListener(this);
		iv_citymanage_fanhui = (ImageView) findViewById(R.id.iv_citymanage_fanhui);
		iv_citymanage_fanhui.setOnClickListener(this);
		btn_citymanage_save = (Button) findViewById(R.id.btn_citymanage_save);
		btn_citymanage_save.setOnClickListener(this);
		tv_citymanage_delete = (TextView) findViewById(R.id.tv_citymanage_delete);
		tv_citymanage_delete.setOnClickListener(this);
		et_citymanage_shouhuoren=(EditText) findViewById(R.id.et_citymanage_shouhuoren);
		et_citymanage_Mobile=(EditText) findViewById(R.id.et_citymanage_Mobile);
		et_citymanage_youbian=(EditText) findViewById(R.id.et_citymanage_youbian);
		et_citymanage_xiangxidizhi=(EditText) findViewById(R.id.et_citymanage_xiangxidizhi);
		cb_citymanage_click=(CheckBox) findViewById(R.id.cb_citymanage_click);
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
			case R.id.iv_citymanage_fanhui:
				ToastUtil.showToast("返回");
				finish();
				break;
			case R.id.tv_citymanage_delete:
				dialog1_3();
				break;
			case R.id.tv_citymanage_city1:
				in = new Intent(this, CitySelect1Activity.class);
				// Request code 1 is what onActivityResult matches to treat the reply as a single
				// region pick.
				in.putExtra("city", city);
				startActivityForResult(in, 1);
				break;

			case R.id.btn_citymanage_save:
				shouhuoren=et_citymanage_shouhuoren.getText().toString().trim();
				mobile=et_citymanage_Mobile.getText().toString().trim();
				youbian=et_citymanage_youbian.getText().toString().trim();
				city1=tv_citymanage_city1.getText().toString();
				xiangxidizhi=et_citymanage_xiangxidizhi.getText().toString().trim();
				// Name, mobile, region and detail address are required, and the trimmed values
				// make whitespace-only input count as empty. The postal code is optional, and the
				// region text is not trimmed.
				if(shouhuoren==null || shouhuoren.equals("") || mobile==null|| mobile.equals("") || city1==null|| city1.equals("") || xiangxidizhi==null|| xiangxidizhi.equals("")){
					ToastUtil.showToast("请将信息填写完整");
				}else{
					// Mobile format is checked first. The postal code is checked only when one was
					// entered.
					if(!CommonUtil.isMobileNO(mobile)){
						ToastUtil.showToast("手机号格式不正确");
					}else if(youbian !=null && !(youbian.equals("")) && !CommonUtil.isYouBian(youbian)){
						ToastUtil.showToast("邮编格式不正确");
					}else{
						// Ticked path: no server call. It writes the four fields under the same
						// cache keys ChooseAddressActivity uses, closes the choose, manage and
						// order screens, and starts a fresh order screen with the old order
						// screen's extras.
						if(Checked){
							CacheUtils.putString(getApplicationContext(), "mshouhuoren", shouhuoren);
							CacheUtils.putString(getApplicationContext(), "mmobile", mobile);
							CacheUtils.putString(getApplicationContext(), "mcity1", city1);
							CacheUtils.putString(getApplicationContext(), "mxiangxidizhi", xiangxidizhi);

							ChooseAddressActivity.instance.finish();
							ManageAddressActivity.instance.finish();
							RecommendOrderDescActivity.instance.finish();
							Intent intent = new Intent(CityManageActivity.this,RecommendOrderDescActivity.class).putExtras(RecommendOrderDescActivity.instance.getIntent());
							startActivity(intent);

							finish();
						} else {

							AsyncTask<String,Integer,String> asyncTask = new AsyncTask<String, Integer, String>() {
								private String errcode;
								private String errmsg;
								private String strUser;
								private String subupdateUserPostInfo;

								@Override
								protected String doInBackground(String... params) {
									// Builds a one-element JSON array by hand. User-entered values
									// pass through JSONObject.quote, which adds the quotes and
									// escapes, while strUser and _id are placed between literal
									// quotes as they are. An empty postal code is sent as "".
									String json = "[{\"user_name\":\"" + strUser+ "\","
											+ "\"receiver_address\":"+ JSONObject.quote(city1)+ ","
											+ "\"detail_address\":"+ JSONObject.quote(xiangxidizhi)+ ","
											+ "\"postal_code\":"+ JSONObject.quote(youbian)+ ","
											+ "\"receiver_name\":"+ JSONObject.quote(shouhuoren)+ ","
											+ "\"receiver_phone\":"+ JSONObject.quote(mobile)+ ","
											+ "\"id\":\""+ _id+ "\"}]";
									LogUtil.i("syx-1-",json);
									try {
										//@修改用户收货地址信息
										String updateUserPostInfo = AddressHelper.UpdateUserPostInfo(json);
										LogUtil.i("syx-2-",updateUserPostInfo);
										// The same fixed trim as the load path (76 leading and 9
										// trailing characters) applies to replies longer than 85
										// characters. No XML entities are decoded here.
										if(updateUserPostInfo!=null && updateUserPostInfo.length()>85) {
											subupdateUserPostInfo = updateUserPostInfo.substring(76, updateUserPostInfo.length() - 9);
											LogUtil.i("syx-3-",subupdateUserPostInfo);

										}
									} catch (Exception e) {

									}
									return null;
								}

								@Override
								protected void onPreExecute() {
									strUser = CacheUtils.getString(getApplicationContext(), "strUser","");
									super.onPreExecute();
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									// Null covers a thrown exception, a null reply and a short
									// reply, and all three show the same network error toast.
									if(subupdateUserPostInfo==null){
										ToastUtil.showToast("网络连接异常");
										return;
									}
									try {
										JSONObject jsonObject = new JSONObject(subupdateUserPostInfo);
										errcode = jsonObject.getString("errcode");
										errmsg = jsonObject.getString("errmsg");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// errcode stays null when the reply failed to parse, and then
									// nothing further happens.
									if(errcode==null){
										return;
									}
									// Both branches show errmsg. Only a code other than "-1"
									// closes the choose and manage screens and opens a new
									// ManageAddressActivity.
									if(errcode.equals("-1")){
										ToastUtil.showToast(errmsg);
									}else{
										ToastUtil.showToast(errmsg);
										ChooseAddressActivity.instance.finish();
										ManageAddressActivity.instance.finish();
										Intent i = new Intent(CityManageActivity.this, ManageAddressActivity.class);
										startActivity(i);
										finish();
									}

								};
							};

							asyncTask.execute();
						}
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 is handled; any other code, including a cancel, leaves the form as it
		// was.
		if (resultCode == 8) {
			if (requestCode == 1) {
				// Province, city and district are joined with no separator; for example, "A", "B"
				// and "C" show as "ABC".
				city = (City) data.getParcelableExtra("city");
				tv_citymanage_city1.setText(city.getProvince() + city.getCity()
						+ city.getDistrict());
			} else if (requestCode == 2) {
				// Joins the picked city names with "， " between them and none after the last; for
				// example, three cities give "X， Y， Z".
				toCitys = data.getParcelableArrayListExtra("toCitys");
				StringBuffer ab = new StringBuffer();
				for (int i = 0; i < toCitys.size(); i++) {
					if (i == toCitys.size() - 1) {
						ab.append(toCitys.get(i).getCity());
					} else {
						ab.append(toCitys.get(i).getCity() + "， ");
					}
				}
			}
		}
	}

	/**
	 * 确认删除对话框
	 */
	private void dialog1_3() {
		// One listener serves both dialog buttons and switches on which button was pressed.
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					 AsyncTask<String,Integer,String> asyncTask = new AsyncTask<String, Integer, String>() {
							private String deleteUserPost;
							private String subdeleteUserPost;
							private String errcode;
							private String errmsg;
							@Override
							protected String doInBackground(String... params) {
								// The delete payload carries only the address id.
								String json = "[{\"id\":\""+ _id+ "\"}]";
								try {
									deleteUserPost = AddressHelper.DeleteUserPost(json);
									if(deleteUserPost!=null && deleteUserPost.length()>85){
									subdeleteUserPost = deleteUserPost.substring(76, deleteUserPost.length() - 9);
									LogUtil.i("syx2=",deleteUserPost);
									}
								} catch (Exception e) {

								}
								return null;
							}
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}
							@Override
							protected void onPostExecute(
									String result) {
								super.onPostExecute(result);
								if(subdeleteUserPost==null){
									ToastUtil.showToast("网络连接异常");
									return;
								}
								try {
									JSONObject jsonObject = new JSONObject(subdeleteUserPost);
									errcode = jsonObject.getString("errcode");
									errmsg = jsonObject.getString("errmsg");
									// Unlike the update path, success here is an empty errcode.
									// errmsg is toasted in either case.
									if(errcode==null||errcode.equals("")){
										ManageAddressActivity.instance.finish();
										Intent i = new Intent(CityManageActivity.this, ManageAddressActivity.class);
										startActivity(i);
										finish();
									}
									ToastUtil.showToast(errmsg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};
						};
						asyncTask.execute();

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					ToastUtil.showToast("取消");
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否确认删除?");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("删除", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.create().show();
	}
}
