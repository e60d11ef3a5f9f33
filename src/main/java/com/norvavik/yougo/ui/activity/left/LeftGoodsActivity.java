/*
 * Shows a list of recommended goods for the fixed suggestion id 58, with a footer grid and a share
 * button. onCreate binds the views through init, starts ShareSDK and reads the screen width. It
 * then runs an AsyncTask: doInBackground downloads and parses the rows into the list field, and
 * onPostExecute, on the main thread, adds the footer grid, builds the list adapter from that list
 * and the width, and wires up row clicks. A row click copies that row's fields onto the shared
 * application object and into intent extras before it opens RecommendDetailActivity. The share
 * button builds its text, image and id from values read back from the application object.
 */
package com.norvavik.yougo.ui.activity.left;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendDetailBean;
import com.norvavik.yougo.bean.RecommendDetailBean.Rows;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.RecommendDetailActivity;
import com.norvavik.yougo.ui.adapter.LeftRecommendDetailAdapter;
import com.norvavik.yougo.ui.chorizontal.MyGridView;
import com.norvavik.yougo.ui.fragment.ContentPage;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐商品
 */
public class LeftGoodsActivity extends Activity implements OnClickListener {

	private ImageView iv_main_fanhui;
	public ContentPage contentPage;
	private MyGridView gv_leftgoods_gridview;
	/**
	 * The background task replaces this whole list with a new one, and the adapter is built from
	 * that new list. If the response is too short, it stays the empty list made here.
	 */
	private ArrayList<RecommendDetailBean.Rows> list = new ArrayList<RecommendDetailBean.Rows>();
	private ListView listView;
	/**
	 * Screen width in pixels, read once in onCreate and handed to LeftRecommendDetailAdapter.
	 */
	public int width;
	private LeftRecommendDetailAdapter adapter;
	private ImageView iv_main_fenxiang;
	/**
	 * Created once in onCreate and set up again on every share click.
	 */
	OnekeyShare oks;
	private UliApplication application;
	/**
	 * Holds the id of the row clicked most recently.
	 */
	private String inventory_item_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend);
		// init assigns listView, so it must run before listView.setSelector below.
		init();
		application = (UliApplication) getApplication();

		// The SDK is started before the OnekeyShare instance is created and before showShare can
		// use it.
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();

		listView.setSelector(android.R.color.transparent);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		new AsyncTask<String, Integer, String>() {

			// Shown in onPreExecute and dismissed in onPostExecute, both on the main thread.
			private ProgressDialog dialog;

			// Kept as a field so onPostExecute can repeat the same length test on the same
			// response.
			String response_xml;

			@Override
			protected String doInBackground(String... params) {
				response_xml = HttpHelper.get(Url.Uli
						+ "WebService.asmx/GetAppUlSuggestionList?id=58");
				LogUtil.i("syx=response_xml=", response_xml);

				// A length over 95 keeps the substring end (length minus 10) past the start index
				// of 84. For example, a 200-character response gives characters 84 to 189, which
				// are parsed as a JSON array of Rows.
				if (response_xml.length() > 95) {
					String response1 = response_xml.substring(84,
							response_xml.length() - 10);
					LogUtil.i("syx=response1=", response1);
					list = (ArrayList<Rows>) JsonUtil.parseJsonToList(response1,
							new TypeToken<ArrayList<Rows>>() {
							}.getType());
				} else {
					ToastUtil.showToast("请检查网络");
				}

				// The result is not used; onPostExecute reads response_xml and list from the
				// fields instead.
				return null;
			}

			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(LeftGoodsActivity.this, "提示:",
						"正在加载...");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (dialog != null) {
					dialog.dismiss();
				}

				// Same length test as in doInBackground, so the footer grid is added only when
				// rows were parsed.
				if (response_xml.length() > 95) {
					View view = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.leftgoods_title, null);
					gv_leftgoods_gridview = (MyGridView) view
							.findViewById(R.id.gv_leftgoods_gridview);
					// The footer is added before the list's adapter is set below. This keeps it
					// working on platform versions that reject footers added after setAdapter.
					listView.addFooterView(view);
					gv_leftgoods_gridview.setAdapter(new Myadapter());
					gv_leftgoods_gridview
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View itemView, int position, long id) {

									// Grid taps only show a toast with the tapped index.
									ToastUtil.showToast("点击" + position);
								}
							});
				}

				// The adapter is built even when parsing was skipped, so a failed load shows an
				// empty list instead of leaving the list without an adapter.
				adapter = new LeftRecommendDetailAdapter(
						getApplicationContext(), list, width);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The row's fields are stored on the application object and passed as
						// extras to the detail screen. The footer row below the list opens nothing.
						if (position < list.size()) {
							inventory_item_id = (list.get(position)).inventory_item_id;
							String item_name = list.get(position).item_name;
							String item_content = list.get(position).item_content;
							String like_count_2 = (list.get(position)).like_count;
							String remark = (list.get(position)).remark;
							String sale_price = (list.get(position)).sale_price;

							// The same six values go both onto the application object and into the
							// extras below, so they stay reachable outside this intent.
							application
									.setInventory_item_id(inventory_item_id);
							application.setItem_name(item_name);
							application.setItem_content(item_content);
							application.setLike_count_2(like_count_2);
							application.setRemark(remark);
							application.setSale_price(sale_price);

							Intent i = new Intent(LeftGoodsActivity.this,
									RecommendDetailActivity.class);
							i.putExtra("_inventory_item_id", inventory_item_id);
							i.putExtra("_item_name", item_name);
							i.putExtra("_item_content", item_content);
							i.putExtra("_like_count", like_count_2);
							i.putExtra("_remark", remark);
							i.putExtra("_sale_price", sale_price);
							// Passes the same id, 58, that the request URL used.
							i.putExtra("string_id", "58");
							startActivity(i);
						}
					}
				});
			}
		}.execute();

	}

	/**
	 * Both image buttons send their clicks to onClick, which tells them apart by view id.
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.lv_recomenddetail_listview);
		iv_main_fanhui = (ImageView) findViewById(R.id.iv_main_fanhui);
		iv_main_fenxiang = (ImageView) findViewById(R.id.iv_main_fenxiang);
		iv_main_fanhui.setOnClickListener(this);
		iv_main_fenxiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the back and share buttons do nothing.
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
	 * The title is fixed. The text, image and id come from application getters that this class
	 * never sets, so they hold whatever other screens stored there. A new callback object is
	 * attached on each share.
	 */
	private void showShare() {

		oks.disableSSOWhenAuthorize();// 关闭sso授权
		oks.setTitle("我在U礼上发现了一个很赞的礼物，快来看看吧！"); // 标题
		oks.setText(application.getSuggest_title()); // 内容
		oks.setImageUrl(application.getBigImgPath());
		oks.setUrl("http://share.example/views/gitf_two.aspx?ALL_Text="
				+ application.get_id());
		oks.setCallback(new OneKeyShareCallback()); // 设置分完回调成功
		oks.show(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Six placeholder entries. getCount follows the array length, and getView reuses recycled
	 * views through a holder kept in the view tag. Only the image is set; the three text views are
	 * looked up but left unchanged.
	 */
	private class Myadapter extends BaseAdapter {

		int[] imageId = { R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher };

		public int getCount() {
			return imageId.length;
		}

		public Object getItem(int position) {
			return imageId[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LeftGoodsHolder holder;
			// Inflates and looks up children only when there is no recycled view to reuse.
			if (convertView == null) {
				holder = new LeftGoodsHolder();
				convertView = View.inflate(
						UliApplication.getContext(),
						R.layout.leftgoods_gridview, null);

				holder.item_leftgoods_imageview = (ImageView) convertView
						.findViewById(R.id.item_leftgoods_imageview);

				holder.tv_leftgoods_title = (TextView) convertView
						.findViewById(R.id.tv_leftgoods_title);

				holder.tv_leftgoods_desccount0 = (TextView) convertView
						.findViewById(R.id.tv_leftgoods_desccount0);

				holder.tv_leftgoods_desccount1 = (TextView) convertView
						.findViewById(R.id.tv_leftgoods_desccount1);

				convertView.setTag(holder);
			} else {
				holder = (LeftGoodsHolder) convertView.getTag();
			}

			holder.item_leftgoods_imageview.setImageResource(imageId[position]);

			return convertView;
		}

	}

	class LeftGoodsHolder {
		ImageView item_leftgoods_imageview;
		TextView tv_leftgoods_title, tv_leftgoods_desccount0,
				tv_leftgoods_desccount1;
	}

	// 一键分享回调
	private class OneKeyShareCallback implements PlatformActionListener {
		/**
		 * Each of the three share outcomes only shows a toast.
		 */
		public void onCancel(Platform platform, int action) {

			ToastUtil.showToast("取消分享");

		}

		public void onComplete(Platform platform,
				int action, HashMap<String, Object> result) {

			ToastUtil.showToast("分享成功");

		}

		public void onError(Platform platform,
				int action, Throwable error) {

			ToastUtil.showToast("网络错误");

		}
	}
}
