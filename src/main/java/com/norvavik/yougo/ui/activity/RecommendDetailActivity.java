/*
 * Shows the detail of one gift item whose fields arrive in the Intent from RecommendActivity,
 * fills the text views from those extras, then loads more through two web service calls. An
 * AsyncTask fetches the item's image list and, only if that response is long enough, a second
 * record with the send count, quantity and HTML description. onPostExecute parses both, fills the
 * send count and a WebView, and builds an image pager from the URLs. Clicks toggle a like with
 * UpVote/CancelUpVote calls, share the item, offer a phone-call dialog, or forward the first
 * image, price, content and quantity to RecommendWriteDescActivity.
 */
package com.norvavik.yougo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendDetailBd;
import com.norvavik.yougo.bean.RecommendDetailBd_2;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendDetailActivity extends Activity implements View.OnClickListener{
	private ImageView iv_main_fanhui;
	private ImageView iv_main_fenxiang;
	private TextView tv_recommennddetail_title;
	private TextView tv_recommennddetail_titlecount;
	private TextView tv_recommennddetail_jiage;
	private TextView tv_recommennddetail_jiagedesc;
	private TextView tv_recommennddetail_qiandesc;
	private TextView tv_recommennddetail_songcount;
	
	private WebView wv_recommennddetail_desc;
	private ImageView iv_recommend_zan;
	/**
	 * Like state for this screen: true means the next tap likes the item, false means it un-likes
	 * it; it starts true on every launch.
	 */
	public boolean ZAN = true;

	private ImageView iv_songren_songchuqu;
	private ImageView iv_songren_kefu;
	OnekeyShare oks;
	private String _inventory_item_id;
	private String _like_count;
	private String _remark;
	private String _sale_price;
	private String _item_content;
	private String _item_name;

	private String string_id;
	/**
	 * Quantity from the second detail record, forwarded to RecommendWriteDescActivity; null until
	 * that record loads.
	 */
	private String qty;
	 private Bitmap bitmap0;
		private Bitmap bitmap1;
		private LinearLayout ll_recommennddetail_songbtu;
		/**
		 * Image URLs from the first detail record; null until loaded, which is how the send and
		 * share actions tell whether the data arrived.
		 */
		private ArrayList<String> imgPicList;
		private LinearLayout li;
		private ScrollView sl_songren;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommenddetail);
		
		// The thread policy logs main-thread disk and network access; the VM policy kills the
		// process on a leaked SQLite object or closable.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath();
		StrictMode.setVmPolicy(builder.build());
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		
		// init() must come first, since the text views it looks up are written right below.
		init();
		/** 获取RecommendActivity传过来的值 **/
		Intent intent = getIntent();
		_inventory_item_id = intent.getStringExtra("_inventory_item_id");
		System.out.println("_inventory_item_id =" + _inventory_item_id);
		
		string_id = intent.getStringExtra("string_id");
		_item_name = intent.getStringExtra("_item_name");
		_item_content = intent.getStringExtra("_item_content");
		_like_count = intent.getStringExtra("_like_count");
		_remark = intent.getStringExtra("_remark");
		_sale_price = intent.getStringExtra("_sale_price");
		/**把各个字段用控件显示出来**/
		if (_item_name!= null && !_item_name.isEmpty()) {
			tv_recommennddetail_title.setText(_item_name);
		}
		if (_like_count!= null && !_like_count.isEmpty()) {
			tv_recommennddetail_titlecount.setText(_like_count);
		}
		if (_sale_price!= null && !_sale_price.isEmpty()) {
			tv_recommennddetail_jiage.setText(_sale_price);
		}
		if (_remark!= null && !_remark.isEmpty()) {
			tv_recommennddetail_jiagedesc.setText(_remark);
		}
		if (_item_content!= null && !_item_content.isEmpty()) {
			tv_recommennddetail_qiandesc.setText(_item_content);
		}
		new AsyncTask<String, Integer, String>() {
			private String response_xml2;

			@Override
			protected String doInBackground(String... params) {
				// Both requests run on the background thread; the second is skipped when the first
				// is 94 characters or shorter, leaving response_xml2 null.
				String response_xml = HttpHelper.get(Url.Uli + "WebService.asmx/GetItemDetail1?itemId="+_inventory_item_id);
				if(response_xml.length()>94){
					response_xml2 = HttpHelper.get(Url.Uli + "WebService.asmx/GetItemDetail2?itemId="+_inventory_item_id);
				}
				return response_xml;
			}

			@Override
			protected void onPostExecute(String response_xml) {
				// Same threshold as doInBackground, so response_xml2 has been requested whenever
				// this branch runs.
				if(response_xml.length()>94){
			
					// Strips a fixed 84-character prefix and 10-character suffix; e.g. a
					// 150-character response keeps characters 84 to 139, which is then parsed as a
					// JSON array.
					String response_1 = response_xml.substring(84,
							response_xml.length() - 10);
					subjects = (List<RecommendDetailBd.Rows>) JsonUtil
						 		   .parseJsonToList(
										 response_1,
										 new TypeToken<List<RecommendDetailBd.Rows>>() {
										}.getType());
					// Keeps only each row's imgPath, in server order, for the pager and for the
					// send and share actions.
					imgPicList = new ArrayList<String>();
					for (int i = 0; i < subjects.size(); i++) {
						imgPicList.add(subjects.get(i).imgPath);
					}
					if(response_xml2.length()>94){
						String response_2 = response_xml2.substring(84,
								response_xml2.length() - 10);
						List<RecommendDetailBd_2.Rows> subjects_2 = (List<RecommendDetailBd_2.Rows>) JsonUtil
								 		   .parseJsonToList(
												 response_2,
												 new TypeToken<List<RecommendDetailBd_2.Rows>>() {
												}.getType());
						if (subjects_2 != null && subjects_2.size() > 0) {
							// Only the first row of the second response is read.
							String count =subjects_2.get(0).send_times;
							tv_recommennddetail_songcount.setText(count);
							qty=subjects_2.get(0).qty;
									if(count!=null && !count.isEmpty()){
										// A send count of exactly "0" hides the send-button
										// layout; any other value leaves it visible.
										if(count.equals("0")){
											ll_recommennddetail_songbtu = (LinearLayout) findViewById(R.id.ll_recommennddetail_songbtu);
											ll_recommennddetail_songbtu.setVisibility(View.GONE);
										}
									}
						
							// A null description becomes empty so the replacements below have a
							// string to work on.
							String _item_long_description =subjects_2.get(0).item_long_description != null ? subjects_2.get(0).item_long_description : "";
							// Unescapes the description for the WebView: "&lt;p&gt;" becomes
							// "<p>", double quotes become single quotes, and "&amp;nbsp;" becomes
							// a plain space.
							_item_long_description = _item_long_description.replaceAll("&lt;", "<");
							_item_long_description = _item_long_description.replaceAll("&gt;", ">");
							_item_long_description=_item_long_description.replaceAll("\"", "'");
							_item_long_description = _item_long_description.replaceAll("&amp;nbsp;", " ");
							wv_recommennddetail_desc = (WebView) findViewById(R.id.wv_recommennddetail_desc);

							// JavaScript is enabled, so scripts inside the description run.
							wv_recommennddetail_desc.getSettings().setJavaScriptEnabled(true);// 可用JS
							wv_recommennddetail_desc.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认的编码---千万不能乱码啊
							wv_recommennddetail_desc.loadDataWithBaseURL(null, _item_long_description, "text/html",
									"UTF-8",null);
						}
					}
		
			
					// Runs once the first response is parsed, whether or not the second one
					// yielded rows; it relies on imgPicList set above.
					initViewPic();
				} 
			}
		}.execute();
	}

	private void init() {
		 iv_main_fanhui = (ImageView) findViewById(R.id.iv_main_fanhui);
			 iv_main_fenxiang = (ImageView) findViewById(R.id.iv_main_fenxiang);
			 iv_recommend_zan = (ImageView) findViewById(R.id.iv_recommend_zan);

			 iv_songren_songchuqu = (ImageView) findViewById(R.id.iv_songren_songchuqu);
			 iv_songren_kefu = (ImageView) findViewById(R.id.iv_songren_kefu);
		
			iv_main_fanhui.setOnClickListener(this);
			iv_main_fenxiang.setOnClickListener(this);
			iv_recommend_zan.setOnClickListener(this);
		
			iv_songren_songchuqu.setOnClickListener(this);
			iv_songren_kefu.setOnClickListener(this);
		
	         
	         
	      
			 tv_recommennddetail_title = (TextView) findViewById(R.id.tv_recommennddetail_title);
			 tv_recommennddetail_titlecount = (TextView) findViewById(R.id.tv_recommennddetail_titlecount);
			 tv_recommennddetail_jiage = (TextView) findViewById(R.id.tv_recommennddetail_jiage);
			 tv_recommennddetail_jiagedesc = (TextView) findViewById(R.id.tv_recommennddetail_jiagedesc);
			 tv_recommennddetail_qiandesc = (TextView) findViewById(R.id.tv_recommennddetail_qiandesc);
			 tv_recommennddetail_songcount = (TextView) findViewById(R.id.tv_recommennddetail_songcount);
			 
			 sl_songren = (ScrollView) findViewById(R.id.sl_songren);
			 songren_beijing = (LinearLayout) findViewById(R.id.songren_beijing);
			
		}
	private void initViewPic() {
		// One ImageView per URL, filled asynchronously by the shared ImageLoader with
		// ImageLoaderCfg.default_options_2.
		ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
			ImageView iv;
			for (int i = 0; i < imgPicList.size(); i++) {
				iv = new ImageView(this);
				ImageLoader.getInstance().displayImage(imgPicList.get(i), iv, ImageLoaderCfg.default_options_2);
				imageViews.add(iv);
			}
			li = (LinearLayout) findViewById(R.id.li);
			// The pager gets the image views in URL order; its page click handler does nothing.
			ViewPagerAndPoint vpPoint = new ViewPagerAndPoint(this, imageViews);
			// 设置点击事件
			vpPoint.setPagerClick(new onPagerClick() {
				@Override
				public void pagerDoSomething(View imageView, int positon) {

			     }
			});
			// The FrameLayout it returns is appended to the li container, so each call adds one
			// more pager.
			FrameLayout frameLayout = vpPoint.setViewPagerAndPoint();
			// 将控件添加到父容器
			
			li.addView(frameLayout);
		
	}

	/**
	 * Rows from the first detail response, set in onPostExecute.
	 */
	private List<RecommendDetailBd.Rows> subjects;
private LinearLayout songren_beijing;	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_fanhui:
			finish();
			break;
		case R.id.iv_main_fenxiang:
			showShare();
			break;
		
		case R.id.iv_recommend_zan:  //点赞
			// Liking: pressed icon, orange count (#ff9100) raised by one, e.g. "12" becomes "13";
			// the displayed count must hold an integer for parseInt.
			if(ZAN == true){
				iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_pressed);
				tv_recommennddetail_titlecount.setTextColor(Color
						.parseColor("#ff9100"));
				if(!(Integer.parseInt(tv_recommennddetail_titlecount.getText().toString()) + 1+"").isEmpty()&&(Integer.parseInt(tv_recommennddetail_titlecount.getText().toString()) + 1+"")!= null){
					tv_recommennddetail_titlecount.setText((Integer.parseInt(tv_recommennddetail_titlecount.getText().toString()) + 1) + "");
					ZAN = false;
				}else{
					ToastUtil.showToast("网络了拦截异常");
				}
			 
				// The vote request's result is ignored; the on-screen count has already changed.
				new AsyncTask<String, Integer, String>() {
			
					private String strUser;

					@Override
					protected String doInBackground(String... arg0) {
						System.out.println("111="+Url.Uli + "WebService.asmx/UpVote?strId="+_inventory_item_id+"&strUser="+strUser);
						HttpHelper.get(Url.Uli + "WebService.asmx/UpVote?strId="+_inventory_item_id+"&strUser="+strUser);
						return null;
					}

					
					// strUser is read on the UI thread in onPreExecute, which runs before
					// doInBackground, so the URL built there has it; an absent value gives an
					// empty string.
					protected void onPreExecute() {
						strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");
						super.onPreExecute();
					}

					
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					}

				}.execute();
				
			}else{
				// Un-liking reverses the change: normal icon, gray count (#cccccc) lowered by one,
				// e.g. "13" becomes "12", then CancelUpVote is sent with the same id and user.
				iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_nomal);
				tv_recommennddetail_titlecount.setTextColor(Color.parseColor("#cccccc"));
			if(!( Integer.parseInt(tv_recommennddetail_titlecount.getText().toString()) - 1+"").isEmpty()&&( Integer.parseInt(tv_recommennddetail_titlecount.getText().toString()) - 1+"") != null){
				tv_recommennddetail_titlecount.setText((Integer.parseInt(tv_recommennddetail_titlecount.getText().toString()) - 1) + "");
				ZAN = true;
			}else{
				ToastUtil.showToast("网络拦截异常");
			
			}
			 
				new AsyncTask<String, Integer, String>() {
			
					private String strUser;

					@Override
					protected String doInBackground(String... arg0) {
						System.out.println("111="+Url.Uli + "WebService.asmx/CancelUpVote?strId="+_inventory_item_id+"&strUser="+strUser);
						HttpHelper.get(Url.Uli + "WebService.asmx/CancelUpVote?strId="+_inventory_item_id+"&strUser="+strUser);
						return null;
					}
						
					protected void onPreExecute() {
						strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");
						super.onPreExecute();
					}

					
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					}

				}.execute();
			}
			break;
		case R.id.iv_songren_kefu:  //点击客服调用拨号按钮
				dialog1_1();
			
			break;
		case R.id.iv_songren_songchuqu:   //点击送出去，进入下一页
				Bundle b = new Bundle();
				Intent intent = new Intent(RecommendDetailActivity.this,
						RecommendWriteDescActivity.class);
				// Proceeds only when the image list holds at least one URL, and the first image is
				// the one forwarded; qty may still be null if the second record never loaded.
				if(imgPicList!=null && imgPicList.size()>0){
					b.putString("write_pic", imgPicList.get(0));
					b.putString("write_price", _sale_price);
					b.putString("write_desc", _item_content);
					
					b.putString("_inventory_item_id", _inventory_item_id);
					b.putString("_item_name", _item_name);
					b.putString("qty", qty);
					intent.putExtras(b);
					startActivity(intent);
				}else{
					ToastUtil.showToast("网络连接异常");
				}
				
			break;
		}
	}

	/** 该方法需要拨打电话的权限 */
	private void dialog1_1() {
			// One listener serves all three buttons and branches on which: positive places the
			// call, negative and neutral only show toasts.
			DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						Intent intentda = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + "4000000000"));
						startActivity(intentda);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						ToastUtil.showToast("取消");
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						ToastUtil.showToast("忽略");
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

	/**
	 * Reports the share outcome as a toast for cancel, success and error.
	 */
	private class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onCancel(Platform platform, int action) {
			ToastUtil.showToast("取消分享");
		}
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			ToastUtil.showToast("分享成功");
		}
		
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			ToastUtil.showToast("分享错误");
		}
	}

	private void showShare() {
		oks.disableSSOWhenAuthorize();
		oks.setTitle(_item_name);
		oks.setText(getString(R.string.share));
		// Before the images load there is no image to share, so null is passed.
		oks.setImageUrl(imgPicList != null && imgPicList.size() > 0 ? imgPicList.get(0) : null);
		// The share link carries both the item id and the recommendation id received from
		// RecommendActivity.
		oks.setUrl("http://gift.share.example/views/gift_detail.aspx?ALL_Text="+_inventory_item_id+"&H_id="+string_id);
		oks.setCallback(new OneKeyShareCallback());
		oks.show(RecommendDetailActivity.this);
	}
}
