/*
 * Loads the theme suggestion list on a background task and shows it with RecommendAdapter.
 * doInBackground fetches the response, cuts a fixed number of characters off both ends and parses
 * the rest into the list field. onPostExecute then dismisses the progress dialog and binds the
 * list to the ListView using the screen width. Row taps only show a toast, and the back button
 * finishes the screen.
 */
package com.norvavik.yougo.ui.activity.left;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendBean;
import com.norvavik.yougo.bean.RecommendBean.Rows;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.adapter.RecommendAdapter;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LeftThemeActivity extends Activity implements OnClickListener {

	private ImageView iv_lefttheme_fanhui;
	private View view;
	private ArrayList<RecommendBean.Rows> list = new ArrayList<RecommendBean.Rows>();
	private ListView listView;
	public int width;
	private RecommendAdapter adapter;
	private UliApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lefttheme);
		init();
		application = (UliApplication) getApplication();

		// listView is found here rather than in init, and only after init has run.
		listView = (ListView) findViewById(R.id.lv_lefttheme_listview);
		listView.setSelector(android.R.color.transparent);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		new AsyncTask<String, Integer, String>() {

			private ProgressDialog dialog;

			String response_xml;

			@Override
			protected String doInBackground(String... params) {

				// If the request throws, response_xml stays null, and the check below sends that
				// case to the error toast.
				try {
					response_xml = HttpHelper.get(Url.Uli
							+ "WebService.asmx/GetAppUlSuggestion");
				} catch (Exception e) {
				}

				// A length of at least 95 keeps the substring end (length minus 10) past the start
				// of 84. For example, a length of 95 leaves exactly one character, from 84 to 85.
				if (response_xml != null && response_xml.length() > 94) {

					String response = response_xml.substring(84,
							response_xml.length() - 10);
					list = (ArrayList<Rows>) JsonUtil.parseJsonToList(response,
							new TypeToken<ArrayList<Rows>>() {
							}.getType());

				} else {
					ToastUtil.showToast("网络连接异常");
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(LeftThemeActivity.this, "提示:",
						"正在加载...");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (dialog != null) {
					dialog.dismiss();
				}

				// Built even when nothing was parsed, so the list then shows no rows.
				adapter = new RecommendAdapter(getApplicationContext(), list,
						width);
				listView.setAdapter(adapter);
				// Called right after setAdapter on the same list the adapter was given.
				adapter.notifyDataSetChanged();
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {

						// Taps only show the index; they open no other screen.
						ToastUtil.showToast("点击： " + position);

					}
				});
			}
		}.execute();

	}

	/**
	 * Binds only the back button; the list view is looked up separately in onCreate.
	 */
	private void init() {
		iv_lefttheme_fanhui = (ImageView) findViewById(R.id.iv_lefttheme_fanhui);
		iv_lefttheme_fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lefttheme_fanhui:
			finish();
			break;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
