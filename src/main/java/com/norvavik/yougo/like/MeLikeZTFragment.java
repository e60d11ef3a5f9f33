/*
 * Shows the signed-in user's favourite subjects in a list and opens RecommendActivity for a tapped
 * row. createSuccessView builds the ListView and its click handler, and loadData fetches the
 * favourites over HTTP. loadData cuts a fixed prefix and suffix off the reply, parses the JSON
 * "Rows" array into the shared list, and sets a new adapter on the UI thread. The click handler
 * reads that same list, so row positions match the adapter built from it. onResume and onPause
 * bracket the page for MobclickAgent page statistics.
 */
package com.norvavik.yougo.like;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendBean;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.fragment.BaseFragment;
import com.norvavik.yougo.ui.activity.RecommendActivity;
import com.norvavik.yougo.ui.adapter.RecommendAdapter;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeLikeZTFragment extends BaseFragment {
	private View view;// 缓存的控件
	private ListView listView;
	private UliApplication application;
	private RecommendAdapter adapter;
	public int width;
	/**
	 * Shared by loadData, the adapter and the click handler; it is cleared and refilled only when
	 * a non-empty result arrives, so a failed or empty fetch keeps the earlier rows.
	 */
	private ArrayList<RecommendBean.Rows> list = new ArrayList<RecommendBean.Rows>();// 要显示的数组
	@Override
	protected View createSuccessView() {
		view = View.inflate(getActivity(), R.layout.recommend_listview, null);
		listView = (ListView) view.findViewById(R.id.lv_hot_listview);
		listView.setSelector(android.R.color.transparent);
		application = (UliApplication) getActivity()
				.getApplication();
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, read here and handed to RecommendAdapter when loadData creates
		// it.
		width = wm.getDefaultDisplay().getWidth();
		// Each row field is copied both into the application object and into Intent extras;
		// item_content goes only to the application, not to the intent.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击后设置application的值，传到推荐Activity
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				application.set_id(list.get(position)._id);
				application.setBigImgPath(list.get(position).bigImgPath);
				application.setHtml_content(list.get(position).html_content);
				application.setLike_count(list.get(position).like_count);
				application.setSegment1(list.get(position).segment1);
				application.setSegment2(list.get(position).segment2);
				application.setSegment3(list.get(position).segment3);
				application.setSuggest_title(list.get(position).suggest_title);
				application.setItem_content(list.get(position).item_content);
				Intent i = new Intent(getActivity(),
						RecommendActivity.class);
				i.putExtra("string_id", list.get(position)._id);
				i.putExtra("stringbigImgPath", list.get(position).bigImgPath);
				i.putExtra("stringhtml_content", list.get(position).html_content);
				i.putExtra("stringlike_count", list.get(position).like_count);
				i.putExtra("stringsegment1", list.get(position).segment1);
				i.putExtra("stringsegment2", list.get(position).segment2);
				i.putExtra("stringsegment3", list.get(position).segment3);
				i.putExtra("stringsuggest_title", list.get(position).suggest_title);
				 startActivity(i);	
			}
		});
		return view;
	}
	@Override
	protected Object loadData() {
		try {
			// Falls back to an empty string when no user is cached, and the request is still sent
			// with an empty userName.
			String strUser = CacheUtils.getString(getActivity(), "strUser", "");/** 用户的userName */
			// 得到我喜欢的专题
			String response_xml = HttpHelper.get(Url.Uli +"WebService.asmx/GetAppMyFavSubjects?userName="+strUser); 

			// Replies of 94 characters or fewer count as a failure: a toast is shown and the list
			// is left as it was.
			if(response_xml.length()>94){//长度判定，处理空数组的情况

				try {   
					// Drops the first 76 and last 9 characters; for example, a 200-character reply
					// leaves characters 76 to 190, 114 characters, which are parsed as JSON.
					String response1 = response_xml.substring(
							76, response_xml.length() - 9);		

					JSONObject jsonObject = new JSONObject(response1);			

					String errcode = jsonObject.getString("errcode");
					// Only an empty errcode counts as success; any other value leaves the list
					// untouched and shows no toast.
					if("".equals(errcode)){
						String response = jsonObject.getString("Rows");

						LogUtil.i("syx-response-",response);

						List<RecommendBean.Rows> subjects = (List<RecommendBean.Rows>) JsonUtil.parseJsonToList(response, new TypeToken<List<RecommendBean.Rows>>(){}.getType());

						// A null or empty parse result keeps the previous contents instead of
						// clearing the screen.
						if(subjects != null && subjects.size()>0){
							list.clear();
							list.addAll(subjects);

							// Creating the adapter and calling setAdapter touch the ListView, so
							// they are posted to the UI thread.
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									adapter = new RecommendAdapter(
											getActivity(), list, width);
									listView.setAdapter(adapter);
								}
							});
						}
					}
				} catch (Exception e) {
					ToastUtil.showToast("网络连接异常");
				}
			}else{
				ToastUtil.showToast("网络连接异常");
			}
		} catch (Exception e) {
			ToastUtil.showToast("网络连接异常");
		}
		// Returns the list whether the fetch worked or not, so it may be empty or still hold older
		// rows.
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 用于统计组件
		MobclickAgent.onPageStart("MeLikeZTFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 用于统计组件
		MobclickAgent.onPageEnd("MeLikeZTFragment"); 
	}


}
