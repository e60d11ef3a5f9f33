/*
 * Loads the signed-in user's saved delivery addresses on a background task, shows them as a list
 * with one checkbox per row, and lets the user pick one for the order screen. onCreate binds the
 * views, then the task reads "strUser" from the cache, fetches the reply through AddressHelper,
 * and parses its "Rows" array into addressList on the UI thread. initList then builds the
 * selection map and attaches ListAdapter. A checkbox click copies the chosen row's fields into
 * four selection lists. The confirm button writes those fields to the cache and restarts
 * RecommendOrderDescActivity with that activity's own extras.
 */
package com.norvavik.yougo.cityselect.des;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.AddressBean;
import com.norvavik.yougo.cityselect.CityMainActivity;
import com.norvavik.yougo.cityselect.manage.ManageAddressActivity;
import com.norvavik.yougo.http.AddressHelper;
import com.norvavik.yougo.ui.activity.RecommendOrderDescActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends Activity implements View.OnClickListener {
	private ImageView iv_chooseaddress_fanhui;
	private TextView tv_chooseaddress_manage;
	private TextView tv_chooseaddress_add;
	private TextView tv_chooseaddress_queding;
	public CheckBox temp = null;
	private ListView listView;
	/**
	 * Maps each row position to its checked state. initList fills every position with false, and
	 * getView unboxes get(position) directly, so each shown position needs an entry.
	 */
	private Map<Integer, Boolean> isSelected;
	ListAdapter adapter;
	/**
	 * These four lists hold the chosen row's receiver name, phone, address and detail address.
	 * Each click clears them before adding, so each holds at most one element, and confirm reads
	 * index 0 of each.
	 */
	private ArrayList<String> beSelectedData=new ArrayList<String>();
	private ArrayList<String> beSelectedData1=new ArrayList<String>();
	private ArrayList<String> beSelectedData2=new ArrayList<String>();
	private ArrayList<String> beSelectedData3=new ArrayList<String>();
	private ArrayList<AddressBean.Rows> addressList = new ArrayList<AddressBean.Rows>();
	/**
	 * Static handle set in onCreate, so that CityManageActivity can finish this screen after a
	 * save.
	 */
	public static ChooseAddressActivity instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chooseaddress);
		instance=this;
		init();

		AsyncTask<String, Integer, String> asyncTask=new AsyncTask<String, Integer, String>() {
			private String response;
			private String strUser;
			private String errcode;
			private String errmsg;

			@Override
			protected String doInBackground(String... params) {
				try {
					//@获取用户收货地址
					String addressPost = AddressHelper.GetUserPost(strUser);
					LogUtil.i("syx-addressPost-",addressPost);
					// A reply of 86 characters or fewer leaves response null, and onPostExecute
					// reports that as a network error. A longer reply loses its first 76 and last
					// 9 characters; for example, 100 characters become substring(76, 91), which is
					// 15 characters. "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" and not
					// "<".
					if(addressPost.length()>86) {
						response = addressPost.substring(76,addressPost.length() - 9)
								.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");// 还原XML转义
						LogUtil.i("syx-response-",response);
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
				if(response==null){
					ToastUtil.showToast("网络连接异常");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					errcode = jsonObject.getString("errcode");
					errmsg = jsonObject.getString("errmsg");
					// An errcode of "-1" only shows errmsg. Any other value treats "Rows" as the
					// address array.
					if(errcode.equals("-1")) {
						ToastUtil.showToast(errmsg);
					}else{
						String mRows = jsonObject.getString("Rows");
						LogUtil.i("syx-Rows-",mRows);
						addressList = (ArrayList<AddressBean.Rows>) JsonUtil.parseJsonToList(mRows,new TypeToken<ArrayList<AddressBean.Rows>>(){}.getType());
						//填充地址信息
						initList();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		asyncTask.execute();
	}

	/**
	 * Returns early on a null or empty list, so no adapter is attached. Otherwise it rebuilds the
	 * map with every row unchecked, drops any previous selection, and installs a fresh adapter.
	 */
	void initList() {
		if (addressList == null || addressList.size() == 0)
			return;

		if (isSelected != null) {
			isSelected = null;
		}
		// 初始化数据
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < addressList.size(); i++) {

			isSelected.put(i, false);// 设置默认为没被选中
		}

		// The four selection lists are cleared together, guarded by the size of the first list
		// only.
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
			beSelectedData1.clear();
			beSelectedData2.clear();
			beSelectedData3.clear();
		}
		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		adapter.notifyDataSetChanged();
		// Tapping a row only logs its position; selection happens through the row checkboxes.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("map", position+"..");
			}
		});
	}
	private void init() {
		iv_chooseaddress_fanhui=(ImageView) findViewById(R.id.iv_chooseaddress_fanhui);
		iv_chooseaddress_fanhui.setOnClickListener(this);
		tv_chooseaddress_manage=(TextView) findViewById(R.id.tv_chooseaddress_manage);
		tv_chooseaddress_manage.setOnClickListener(this);
		tv_chooseaddress_add=(TextView) findViewById(R.id.tv_chooseaddress_add);
		tv_chooseaddress_add.setOnClickListener(this);
		tv_chooseaddress_queding=(TextView) findViewById(R.id.tv_chooseaddress_queding);
		tv_chooseaddress_queding.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.lv_chooseaddress_listview);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_chooseaddress_fanhui:
			finish();
			break;
		case R.id.tv_chooseaddress_manage:
			intent=new Intent(this,ManageAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_chooseaddress_add:
			intent = new Intent(this,CityMainActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_chooseaddress_queding:
			// The condition reduces to beSelectedData being non-empty, which happens once a
			// checkbox click has set some row to checked.
			if(beSelectedData.size()>=0 && beSelectedData.size()!=0){
			// Copies the extras of the open order screen into the new intent, then finishes that
			// instance so that only the restarted copy remains. This needs
			// RecommendOrderDescActivity.instance to be set.
			intent = new Intent(this,RecommendOrderDescActivity.class).putExtras(RecommendOrderDescActivity.instance.getIntent());
			CacheUtils.putString(getApplicationContext(), "mshouhuoren", beSelectedData.get(0));
			CacheUtils.putString(getApplicationContext(), "mmobile", beSelectedData1.get(0));
			CacheUtils.putString(getApplicationContext(), "mcity1", beSelectedData2.get(0));
			CacheUtils.putString(getApplicationContext(), "mxiangxidizhi", beSelectedData3.get(0));
	
			RecommendOrderDescActivity.instance.finish();
			startActivity(intent);
			finish();
			}else{
				ToastUtil.showToast("请选择收货地址");
			}
			
			break;
		}
	}

	/**
	 * Reads the outer addressList and isSelected directly, so initList must build the map before
	 * this adapter is attached.
	 */
	class ListAdapter extends BaseAdapter{

		private Context context;
		private LayoutInflater inflater;
		public ListAdapter(Context context) {			
			super();
			this.context = context;
			initLayoutInflater();
		}

		void initLayoutInflater(){
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's AddressBean.Rows.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_chooseaddress,
						null);
				holder = new ViewHolder();
				holder.cb_address_choose = (CheckBox) convertView.findViewById(R.id.cb_address_choose);
				holder.tv_address_shouhuoren = (TextView) convertView.findViewById(R.id.tv_address_shouhuoren);
				holder.tv_address_phone = (TextView) convertView.findViewById(R.id.tv_address_phone);
				holder.tv_order_shouhuodizhi = (TextView)convertView.findViewById(R.id.tv_order_shouhuodizhi);

				convertView.setTag(holder);		
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind, so a recycled view captures its current
			// position and not that of an earlier row.
			holder.cb_address_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the clicked row, resets every entry to false, then stores the flipped
					// value. The result is single selection. For example, with row 2 checked,
					// clicking row 2 leaves all rows unchecked, and clicking row 0 leaves only row
					// 0 checked.
					boolean checkp = isSelected.get(position);
					if (checkp)
						checkp = false;
					else
						checkp = true;
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, checkp);
					// Redraws all rows so that the other checkboxes show the cleared state.
					ListAdapter.this.notifyDataSetChanged();

					// 存入被选中的数据
					beSelectedData.clear();
					beSelectedData1.clear();
					beSelectedData2.clear();
					beSelectedData3.clear();
					if(checkp)
					beSelectedData.add(addressList.get(position).receiver_name);
					beSelectedData1.add(addressList.get(position).receiver_phone);
					beSelectedData2.add(addressList.get(position).receiver_address);
					beSelectedData3.add(addressList.get(position).detail_address);
				}

			});

			if(addressList!=null && addressList.size()>0){
				holder.tv_address_shouhuoren.setText(addressList.get(position).receiver_name);
				holder.tv_address_phone.setText(addressList.get(position).receiver_phone);
				holder.tv_order_shouhuodizhi.setText(addressList.get(position).receiver_address+addressList.get(position).detail_address);
			}
			// Sets the checkbox from the map on every bind; otherwise a recycled row would keep
			// the checked state of the row it last showed.
			holder.cb_address_choose.setChecked(isSelected.get(position));



			return convertView;
		}

	}

	class ViewHolder {
		CheckBox cb_address_choose;
		TextView tv_address_shouhuoren;
		TextView tv_address_phone;
		TextView tv_order_shouhuodizhi;
	}
}
