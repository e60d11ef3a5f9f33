/*
 * Edits a delivery address and submits it for the cached user. The region text comes from
 * CitySelect1Activity through onActivityResult. On save, the receiver name, mobile number, region
 * and detail address must be non-empty, while the postal code is optional but must pass
 * CommonUtil.isYouBian when given. The fields are sent as a one-element JSON array through
 * AddressHelper.SetUserPost on an AsyncTask. On success they are cached, and the address chooser
 * and order screens are closed before the order screen reopens. That step needs
 * ChooseAddressActivity.instance and RecommendOrderDescActivity.instance to be set.
 */
package com.norvavik.yougo.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.cityselect.des.ChooseAddressActivity;
import com.norvavik.yougo.http.AddressHelper;
import com.norvavik.yougo.ui.activity.RecommendOrderDescActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改用户信息地址的UI控制 ,与网络请求
 */
public class CityMainActivity extends Activity implements View.OnClickListener{

	/**
	 * Assigned in onCreate, so other screens can reach the current instance.
	 */
	public static CityMainActivity instance;
	private String strUser;
	private ImageView iv_main_fanhui;
	private TextView tv_city1;
	private Button btn_save;
	private City city;
	private ArrayList<City> toCitys;
	
	private EditText et_shouhuoren;
	private EditText et_Mobile;
	private EditText et_youbian;
	private EditText et_xiangxidizhi;
	private String shouhuoren;
	private String mobile;
	private String youbian;
	private String city1;
	private String xiangxidizhi;
	private String json;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_citymain);
		instance = this;
		// The user key is read once at creation and sent as user_name; it defaults to an empty
		// string when nothing is cached.
		strUser = CacheUtils.getString(getApplicationContext(), "strUser", "");
		tv_city1 = (TextView) findViewById(R.id.tv_city1);
		tv_city1.setOnClickListener(this);
		iv_main_fanhui = (ImageView) findViewById(R.id.iv_main_fanhui);
		iv_main_fanhui.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		et_shouhuoren = (EditText) findViewById(R.id.et_shouhuoren);
		et_Mobile = (EditText) findViewById(R.id.et_Mobile);
		et_youbian = (EditText) findViewById(R.id.et_youbian);
		et_xiangxidizhi = (EditText) findViewById(R.id.et_xiangxidizhi);
		
		// Starts empty and is handed to the picker; it is replaced by the picker's returned City.
		city = new City();
		toCitys = new ArrayList<City>();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.iv_main_fanhui:
			Log.i("syx", "返回");
			finish();
			break;
		case R.id.tv_city1:
			Intent in = new Intent(CityMainActivity.this,CitySelect1Activity.class);
			in.putExtra("city", city);
			// Request code 1 tells onActivityResult to apply the result to tv_city1.
			startActivityForResult(in, 1);
			break;
		//保存***************************
		case R.id.btn_save:
			//获取控件上的文字
			shouhuoren = et_shouhuoren.getText().toString();
			// The inputs are kept in fields, not locals, because onPostExecute caches them after
			// the request finishes.
			mobile = et_Mobile.getText().toString();
			youbian = et_youbian.getText().toString();
			city1 = tv_city1.getText().toString();
			xiangxidizhi = et_xiangxidizhi.getText().toString();
			//判断是否有空
			if(!(shouhuoren==null || shouhuoren.equals("") || mobile==null || mobile.equals("")
					|| city1==null || city1.equals("") || xiangxidizhi==null || xiangxidizhi.equals(""))){
				//判断手机号是否是正确的格式
				if(!CommonUtil.isMobileNO(mobile)){
					ToastUtil.showToast("手机号格式不正确");
				}else {
					//判断邮编是否为空,如果不为空,则判断邮编是否是正确的格式
					if(!(youbian==null || youbian.equals(""))){
						//判断格式
						if(!CommonUtil.isYouBian(youbian)){
							ToastUtil.showToast("邮编格式不正确");
							return;
						}
					}
					//组合json
					Log.i("syx-", "=============================");
					JSONObject address = new JSONObject();
					try {
						address.put("user_name", strUser);
						address.put("receiver_address", city1);
						address.put("detail_address", xiangxidizhi);
						address.put("postal_code", youbian);
						address.put("receiver_name", shouhuoren);
						address.put("receiver_phone", mobile);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The server receives an array holding just this object, e.g.
					// [{"user_name":...,"receiver_phone":...}].
					json = new JSONArray().put(address).toString();
					Log.i("syx-", "shouhuoren:"+shouhuoren+":"+mobile+":"+youbian+":"+city1+":"+xiangxidizhi);
					Log.i("syx-", json);
					//提交到服务器
					new AsyncTask<String, Integer, String>(){
						// These fields carry results from doInBackground to onPostExecute on the
						// UI thread.
						private String setUserPost;
						private String subsetUserPost;
						private String errcode;
						private String errmsg;
						
						@Override
						protected String doInBackground(String... params) {
							// Any exception leaves setUserPost null, which later shows the network
							// error toast.
							try {
								setUserPost = AddressHelper.SetUserPost(json);
								LogUtil.i("syx1=", setUserPost);
							} catch (Exception e) {
							}
							if(setUserPost != null){
								// Only responses longer than 85 characters are trimmed: 76 leading
								// and 9 trailing characters are dropped. For example, a
								// 100-character response keeps characters 76 to 90, which is 15
								// characters. Shorter responses leave subsetUserPost null.
								if(setUserPost.length()>85){
									subsetUserPost = setUserPost.substring(76, setUserPost.length()-9);
									LogUtil.i("syx2=", subsetUserPost);
								}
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
							//请求失败时没有可解析的结果
							if(subsetUserPost == null){
								ToastUtil.showToast("网络连接异常");
								return;
							}
							// If the text is not JSON or lacks errcode, errcode stays null, and
							// the method returns below without any message.
							try {
								JSONObject jsonObject = new JSONObject(subsetUserPost);
								errcode = jsonObject.getString("errcode");
								errmsg = jsonObject.getString("errmsg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(errcode == null){
								return;
							}
							//提交地址是否提交成功
							if(errcode.equals("-1")){
								ToastUtil.showToast(errmsg);
							}else{
								//缓存地址
								CacheUtils.putString(getApplicationContext(), "mshouhuoren", shouhuoren);
								CacheUtils.putString(getApplicationContext(), "mmobile", mobile);
								CacheUtils.putString(getApplicationContext(), "myoubian", youbian);
								CacheUtils.putString(getApplicationContext(), "mcity1", city1);
								CacheUtils.putString(getApplicationContext(), "mxiangxidizhi", xiangxidizhi);
								//选择地址界面和下单界面销毁
								ChooseAddressActivity.instance.finish();
								RecommendOrderDescActivity.instance.finish();
								//进入下单商品详情界面
								Intent intent = new Intent(CityMainActivity.this, RecommendOrderDescActivity.class).putExtras(RecommendOrderDescActivity.instance.getIntent());
								startActivity(intent);
								finish();
							}
						}
					}.execute();
				}
			}else{
				ToastUtil.showToast("请将信息填写完整");
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only result code 8 is applied; any other result leaves the current selection unchanged.
	    if(resultCode==8){  
	        if(requestCode == 1){  
	        	// The label joins province, city and district with no separator.
	        	city = data.getParcelableExtra("city");  
	            tv_city1.setText(city.getProvince() + city.getCity() + city.getDistrict());  
	        }  
	        else if(requestCode == 2){  
	        	// Request code 2 replaces toCitys with the returned list, and its city names are
	        	// joined with "， " between entries.
	        	toCitys = data.getParcelableArrayListExtra("toCitys");  
	            StringBuffer ab = new StringBuffer();  
	            for (int i = 0; i < toCitys.size(); i++) {   
	            	if(i==toCitys.size()-1){
	            		ab.append(toCitys.get(i).getCity());
	            	}
	            	else{
	            		ab.append(toCitys.get(i).getCity()+"， ");  
	            	}
	            }  
	        }  
	    }  
	}  
	
}
