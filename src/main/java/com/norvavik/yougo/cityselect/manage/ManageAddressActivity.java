/*
 * Loads the address list for the cached account name and shows it, and opens a row for editing
 * when it is tapped. onCreate binds the views, then runs a background task that fetches the raw
 * reply through AddressHelper, cuts a fixed wrapper off it and unescapes three XML entities to get
 * JSON. Back on the UI thread, errcode decides between a toast showing errmsg and parsing Rows
 * into addressList, after which initList attaches ManageAdapter and a click handler that sends the
 * chosen row's fields to CityManageActivity. The back icon and the hardware back key both finish
 * ChooseAddressActivity through its static instance, start a new one, and finish this screen.
 */
package com.norvavik.yougo.cityselect.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.AddressBean;
import com.norvavik.yougo.cityselect.des.ChooseAddressActivity;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.AddressHelper;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressActivity extends Activity implements OnClickListener{
	
	private ImageView iv_manageaddress_fanhui;
	/**
	 * Set to the newest instance in onCreate and never cleared in this class, so it always holds
	 * the most recently created screen.
	 */
	public static ManageAddressActivity instance = null;
	private ListView listview;
	private ManageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manageaddress);
		instance=this;
		init();
		// doInBackground returns null, so results travel through the task's fields instead:
		// response is written on the worker thread and read in onPostExecute, which AsyncTask runs
		// afterwards on the UI thread.
		final AsyncTask<String, Integer, String> task1=new AsyncTask<String, Integer, String>() {
			private String errmsg;
			private String errcode;
			private String response;
			private String strUser;

			// The account is read on the UI thread before the background work starts; a missing
			// entry yields the empty string, which is still passed to the request.
			@Override
			protected void onPreExecute() {
				//获取账号
				strUser = CacheUtils.getString(getApplicationContext(), "strUser", "");
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(String... params) {
				//返回地址的数据
				try {
					// Any exception here is swallowed and leaves response null, including the one
					// length() throws when the reply is null; onPostExecute then reports it as a
					// network error.
					String addressPost = AddressHelper.GetUserPost(strUser);
					LogUtil.i("syx-addressPost-",addressPost);
					// Replies of 86 characters or fewer also leave response null. Above that, 76
					// characters are dropped from the front and 9 from the end, so a 100-character
					// reply keeps 15.
					if (addressPost.length()>86) {//去掉外层XML包装，取出JSON
						// Because &amp; is replaced last, an escaped "&amp;lt;" becomes the
						// literal text "&lt;" and not "<".
						response = addressPost.substring(76,addressPost.length()-9)
								.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");// 还原XML转义
						LogUtil.i("syx-response-",response);
					}
				} catch (Exception e) {
				}
				
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A request that threw and a reply that was too short both leave response null, so
				// they show the same toast.
				if (response == null) {
					ToastUtil.showToast("网络连接异常");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException when errcode or errmsg is absent, and that
					// lands in the catch below with a network-error toast.
					errcode = jsonObject.getString("errcode");
					errmsg = jsonObject.getString("errmsg");
					// Only the exact string "-1" counts as failure; any other errcode, including
					// an empty one, is handled as success and Rows is parsed.
					if (errcode.equals("-1")) {//失败
						ToastUtil.showToast(errmsg);
					}else{
						String mRows = jsonObject.getString("Rows");
						LogUtil.i("syx-Rows-", mRows);
						// The field is replaced by a new list object here. ManageAdapter and the
						// click handler read addressList at call time, so they see the new rows.
						addressList = (ArrayList<AddressBean.Rows>) JsonUtil.parseJsonToList(mRows, new TypeToken<ArrayList<AddressBean.Rows>>(){}.getType());
						initList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("网络连接异常");
				}
			}
			
			
		};
		task1.execute();
	}

	private void init() {
		iv_manageaddress_fanhui = (ImageView) findViewById(R.id.iv_manageaddress_fanhui);
		
		iv_manageaddress_fanhui.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.lv_manageaddress_listview);
	}

	
	/**
	 * Starts as an empty list until a successful load in onPostExecute replaces it.
	 */
	private ArrayList<AddressBean.Rows> addressList= new ArrayList<AddressBean.Rows>();
	/**
	 * Called only from the success path of onPostExecute; each call builds a fresh adapter and a
	 * fresh click listener.
	 */
	private void initList() {
		listview.setSelector(android.R.color.transparent);
		adapter = new ManageAdapter();
		listview.setAdapter(adapter);
		// The tapped row's id and address fields are passed to CityManageActivity as string extras
		// keyed by the Rows field names.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				LogUtil.i("syx-","" + addressList.get(position)._id + ".");
				Bundle b=new Bundle();
				Intent i=new Intent(ManageAddressActivity.this, CityManageActivity.class);
				//传送数据
				b.putString("_id", addressList.get(position)._id);
				b.putString("receiver_address", addressList.get(position).receiver_address);
				b.putString("detail_address", addressList.get(position).detail_address);
				b.putString("postal_code", addressList.get(position).postal_code);
				b.putString("receiver_name", addressList.get(position).receiver_name);
				b.putString("receiver_phone", addressList.get(position).receiver_phone);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returning does not simply pop this screen: the current ChooseAddressActivity is
		// finished, a new one is started, and then this activity finishes.
		case R.id.iv_manageaddress_fanhui:
			ChooseAddressActivity.instance.finish();
			Intent intent=new Intent(ManageAddressActivity.this,ChooseAddressActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}
	public CheckBox temp = null;
	class ViewHolder{
		TextView manage_shouhuoren;
		TextView manage_phone;
		TextView manage_shouhuodizhi;
	}
	
	/**
	 * getItem and getItemId both return the position itself, and getCount reads addressList on
	 * every call.
	 */
	class ManageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its three TextViews cached in a ViewHolder tag only when no
			// recycled view is offered; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView =View.inflate(UliApplication.getContext(), R.layout.adapter_manageaddress, null);
				holder = new ViewHolder();
				
				holder.manage_shouhuoren = (TextView) convertView.findViewById(R.id.tv_manage_shouhuoren);
				holder.manage_phone = (TextView) convertView.findViewById(R.id.tv_manage_phone);
				holder.manage_shouhuodizhi = (TextView) convertView.findViewById(R.id.tv_manage_shouhuodizhi);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			if (addressList != null && addressList.size() > 0) {
				holder.manage_shouhuoren.setText(addressList.get(position).receiver_name);
				holder.manage_phone.setText(addressList.get(position).receiver_phone);
				// receiver_address is followed directly by detail_address with no separator;
				// string concatenation prints a null part as "null".
				holder.manage_shouhuodizhi.setText(addressList.get(position).receiver_address+addressList.get(position).detail_address);
			}

			return convertView;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Only the first back-key event is handled and repeats are ignored; any other key returns
		// false without calling the superclass method.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			ChooseAddressActivity.instance.finish();
			Intent intent=new Intent(ManageAddressActivity.this,ChooseAddressActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}
	
	
}
