/*
 * Shows one recommendation as a list. The first row is built from the extras passed in the
 * launching Intent, and the other rows come from a suggestion-list web service queried by the
 * recommendation id. onCreate reads the extras, then an AsyncTask fetches the list off the main
 * thread. In onPostExecute it trims the response, puts the local row in front, parses the joined
 * text into RecommendDetailBean.Rows and binds it to the ListView. Tapping a server row opens
 * RecommendDetailActivity with that row's fields, and the header buttons either close the screen
 * or open a OnekeyShare panel built from the stored title, image and id.
 */
package com.norvavik.yougo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendDetailBean;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.adapter.RecommendDetailAdapter;
import com.norvavik.yougo.ui.fragment.ContentPage;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendActivity extends Activity implements View.OnClickListener{
	public ContentPage contentPage;
	private ListView listView;
	private RecommendDetailAdapter adapter;
	/**
	 * Backing data for the adapter and for click lookups; index 0 is the row built from the Intent
	 * extras.
	 */
	private ArrayList<RecommendDetailBean.Rows> list = new ArrayList<RecommendDetailBean.Rows>();
	private ImageView iv_main_fanhui;
	private ImageView iv_main_fenxiang;
	private String _inventory_item_id;
	private String string_id;
	OnekeyShare oks;
	private String bigImgPath ;
	private String suggestTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend);
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		
			// The thread policy only logs disk and network access on the main thread, while the VM
			// policy also kills the process (penaltyDeath) when a leaked SQLite object or closable
			// is detected.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
			StrictMode.setThreadPolicy(policy);
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath();

			StrictMode.setVmPolicy(builder.build());
			
			
			Intent intent = getIntent();
			string_id= intent.getStringExtra("string_id");
			bigImgPath= intent.getStringExtra("stringbigImgPath");
			
			// Double quotes in the HTML are swapped for '~' before the text is quoted into the
			// synthesized JSON row; it is final so the anonymous task can capture it.
			final String html_content= intent.getStringExtra("stringhtml_content").replaceAll("\"", "~");
			String like_count= intent.getStringExtra("stringlike_count");
			String segment1= intent.getStringExtra("stringsegment1");
			String segment2= intent.getStringExtra("stringsegment2");
			String segment3= intent.getStringExtra("stringsegment3");
			suggestTitle= intent.getStringExtra("stringsuggest_title");
			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					return HttpHelper.get(Url.Uli + "WebService.asmx/GetAppUlSuggestionList?id="+string_id);
				}

				@Override
				protected void onPostExecute(String response_xml) {
					// A response of 95 characters or fewer counts as a failure and only shows the
					// network toast.
					if(response_xml.length()>95){
						// Drops a fixed 85-character prefix and 10-character suffix; e.g. a
						// 120-character response keeps characters 85 to 109. What remains must
						// continue a JSON array after its opening bracket, because the local row
						// plus a comma is glued in front of it.
						String response_1 = response_xml.substring(85,
								response_xml.length() - 10);
				
						// JSONObject.quote escapes each value, so quotes or backslashes in the
						// extras cannot break the JSON text.
						String response_html ="[{\"_id\":"+JSONObject.quote(string_id)+",\"imgPath\":"+JSONObject.quote(bigImgPath)+",\"html_content\":"+JSONObject.quote(html_content)+",\"like_count\":"+JSONObject.quote(like_count)+",\"segment1\":"+JSONObject.quote(segment1)+",\"segment2\":"+JSONObject.quote(segment2)+",\"segment3\":"+JSONObject.quote(segment3)+",\"suggest_title\":"+JSONObject.quote(suggestTitle)+"},";
						String response =response_html +response_1;
						System.out.println("response + html ="+response);
						List<RecommendDetailBean.Rows> subjects = (List<RecommendDetailBean.Rows>) JsonUtil
								.parseJsonToList(
										response,
										new TypeToken<List<RecommendDetailBean.Rows>>() {
										}.getType());
				
						// A null or empty parse leaves the previous contents of list untouched.
						if (subjects != null && subjects.size() > 0) {
							list.clear();
							list.addAll(subjects);
						}
						// The views and their click listeners are wired only here, after a
						// response passes the length check.
						listView = (ListView) findViewById(R.id.lv_recomenddetail_listview);
						iv_main_fanhui = (ImageView) findViewById(R.id.iv_main_fanhui);
				
						iv_main_fenxiang = (ImageView) findViewById(R.id.iv_main_fenxiang);
						iv_main_fanhui.setOnClickListener(RecommendActivity.this);
						iv_main_fenxiang.setOnClickListener(RecommendActivity.this);
				
				
						/** 设置item点击不变色 **/
						listView.setSelector(android.R.color.transparent);

						adapter = new RecommendDetailAdapter(RecommendActivity.this, list);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {

								// Row 0 is the row synthesized from the Intent, so taps on it are
								// ignored and only server rows launch the detail screen.
								if (position != 0) {
									_inventory_item_id = list.get(position).inventory_item_id;
									String _item_name = list.get(position).item_name;
									String _item_content = list.get(position).item_content;
									String _like_count = list.get(position).like_count;
									String _remark = list.get(position).remark;
									String _sale_price = list.get(position).sale_price;
							
									Bundle b = new Bundle();
							
									Intent i = new Intent(RecommendActivity.this, RecommendDetailActivity.class);
									b.putString("_inventory_item_id", _inventory_item_id);
									b.putString("_item_name", _item_name);
									b.putString("_item_content", _item_content);
									b.putString("_like_count", _like_count);
									b.putString("_remark", _remark);
									b.putString("_sale_price", _sale_price);
									b.putString("string_id", string_id);
									i.putExtras(b);
									RecommendActivity.this.startActivity(i);
								}
							}

						});
				
					}else{
						ToastUtil.showToast("请检查网络");
					}
				}
			}.execute();
		 
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_fanhui:
			finish();
			break;
		case R.id.iv_main_fenxiang:
			showShare();
			break;

		}
	}

	/**
	 * Reports the share outcome as a toast for cancel, success and error.
	 */
	private class OneKeyShareCallback implements PlatformActionListener {
		public void onCancel(Platform platform, int action) {
			ToastUtil.showToast("取消分享");
		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			ToastUtil.showToast("分享成功");
		}

		public void onError(Platform platform, int action, Throwable t) {
			ToastUtil.showToast("分享错误");
		}
	}

	private void showShare() {
		// The share uses suggestTitle and bigImgPath from the Intent and a link carrying
		// string_id; the OnekeyShare instance created in onCreate is reused on every tap.
		oks.disableSSOWhenAuthorize();
		oks.setTitle(suggestTitle);
		oks.setText(getString(R.string.share));
		oks.setImageUrl(bigImgPath);
		oks.setUrl("http://gift.share.example/views/gitf_two.aspx?ALL_Text="+string_id);
		oks.setCallback(new OneKeyShareCallback());
		oks.show(RecommendActivity.this);
	}
}
