/*
 * Shows the items that the GetAppMyFavItems service returns for the cached account name in a grid,
 * and opens a detail screen when one is tapped. createSuccessView builds the grid and its tap
 * handler. loadData fetches the reply, cuts a fixed wrapper off it, and when errcode is empty
 * copies the parsed Rows into list, then posts adapter creation to the UI thread. A tap copies the
 * row's fields into the application object and into the intent for RecommendDetailActivity.
 * onResume and onPause mark the start and end of this page for MobclickAgent.
 */
package com.norvavik.yougo.like;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendDetailBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.fragment.BaseFragment;
import com.norvavik.yougo.ui.activity.RecommendDetailActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeLikeDPFragment extends BaseFragment {

	private Myadapter adapter;
	private GridView gv_melikedp_gridview;
	private View view;
	private UliApplication application;
	public int width;

	@Override
	protected View createSuccessView() {
		application = (UliApplication) getActivity().getApplication();
		view=View.inflate(getActivity(), R.layout.fragment_melikedp, null);
		gv_melikedp_gridview = (GridView) view.findViewById(R.id.gv_melikedp_gridview);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels is read once, when the view is built.
		width = wm.getDefaultDisplay().getWidth();
		gv_melikedp_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// The same six values are written twice, once to the shared application object and
				// once to intent extras whose names carry an underscore prefix. Taps are possible
				// only after an adapter is set, and that happens only once list has been filled.
				application.setInventory_item_id(list.get(position).inventory_item_id);
				application.setItem_name(list.get(position).item_name);
				application.setItem_content(list.get(position).item_content);
				application.setLike_count_2(list.get(position).like_count);
				application.setRemark(list.get(position).remark);
				application.setSale_price(list.get(position).sale_price);
				Intent i=new Intent(getActivity(), RecommendDetailActivity.class);
				i.putExtra("_inventory_item_id", list.get(position).inventory_item_id);
				i.putExtra("_item_name", list.get(position).item_name);
				i.putExtra("_item_content", list.get(position).item_content);
				i.putExtra("_like_count", list.get(position).like_count);
				i.putExtra("_remark", list.get(position).remark);
				i.putExtra("_sale_price", list.get(position).sale_price);
				startActivity(i);
			}
		});
		
		return view;
	}



	/**
	 * Shared by loadData, the adapter and the tap handler. It is cleared and refilled in place
	 * rather than replaced, so every holder of this reference sees the new rows.
	 */
	private ArrayList<RecommendDetailBean.Rows> list =new ArrayList<RecommendDetailBean.Rows>();
	@Override
	protected Object loadData() {
		
		try {
			String strUser=CacheUtils.getString(UliApplication.getContext(), "strUser", "");
			// If no account is cached, the query ends in "userName=" with no value.
			String url=Url.Uli+"WebService.asmx/GetAppMyFavItems?userName="+strUser;
			String response_xml = HttpHelper.get(url);
			LogUtil.i("syx-response_xml-",response_xml);
			// Replies of 94 characters or fewer are reported as a network error. Above that, 76
			// characters are dropped from the front and 9 from the end, so a 100-character reply
			// leaves 15.
			if (response_xml.length()>94) {
				//去掉外层XML包装，取出JSON
				String response1=response_xml.substring(76, response_xml.length()-9);
				LogUtil.i("syx-response1-",response1);
				JSONObject jsonObject=new JSONObject(response1);
				String errcode=jsonObject.getString("errcode");//--第二层
				// Only an empty errcode counts as success. Any other value falls through with list
				// unchanged and no toast.
				if ("".equals(errcode)) {
					String response=jsonObject.getString("Rows");
					LogUtil.i("syx-response-",response);
					List<RecommendDetailBean.Rows> subjects = (List<RecommendDetailBean.Rows>) JsonUtil.parseJsonToList(response, new TypeToken<List<RecommendDetailBean.Rows>>(){}.getType());
					// A null or empty parse result also leaves list and the grid as they were.
					if (subjects != null && subjects.size() > 0) {
						list.clear();
						list.addAll(subjects);
						// The adapter is created and attached on the UI thread after list has been
						// filled, so its first getCount already sees the new rows.
						CommonUtil.runOnUIThread(new Runnable() {
							
							@Override
							public void run() {
								adapter = new Myadapter();
								gv_melikedp_gridview.setAdapter(adapter);
							}
						});
					}
				}
			}else{
				ToastUtil.showToast("网络连接异常");
			}
		} catch (Exception e) {
			// Any exception ends here with a toast, for example the one thrown by a null reply or
			// a missing errcode key. The same list object is returned whether or not loading
			// succeeded.
			ToastUtil.showToast("网络连接异常");
		}
		
		return list;
	}

	private class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MeLikeDPHolder holder;
			// The recommenddetail_gridview cell is inflated, and its seven views cached in the
			// tag, only when no recycled view is given.
			if (convertView == null) {
				convertView =View.inflate(UliApplication.getContext(), R.layout.recommenddetail_gridview, null);
				holder =new MeLikeDPHolder();
				
				holder.item_rdgridview_imageview = (ImageView) convertView.findViewById(R.id.item_rdgridview_imageview);
				holder.iv_rdgridview_zan = (ImageView) convertView.findViewById(R.id.iv_rdgridview_zan);
				holder.tv_rdgridview_title = (TextView) convertView.findViewById(R.id.tv_rdgridview_title);
				holder.tv_rdgridview_titlecount = (TextView) convertView.findViewById(R.id.tv_rdgridview_titlecount);
				holder.tv_rdgridview_jiage = (TextView) convertView.findViewById(R.id.tv_rdgridview_jiage);
				holder.tv_rdgridview_jiagedesc = (TextView) convertView.findViewById(R.id.tv_rdgridview_jiagedesc);
				holder.iv_rdgridview_kuang = (ImageView) convertView.findViewById(R.id.iv_rdgridview_kuang);
				convertView.setTag(holder);
			}else{
				holder=(MeLikeDPHolder) convertView.getTag();
			}
			
			//图片
			ImageLoader.getInstance().displayImage(list.get(position).imgPath, holder.item_rdgridview_imageview, ImageLoaderCfg.default_options_2);
			holder.tv_rdgridview_title.setText(list.get(position).item_name);
			holder.tv_rdgridview_titlecount.setText(list.get(position).like_count);
			holder.tv_rdgridview_jiage.setText(list.get(position).sale_price);
			holder.tv_rdgridview_jiagedesc.setText(list.get(position).remark);
			// Each bind sets a new MyClickListener carrying this position on the icon, which
			// replaces the listener a recycled cell had before.
			holder.iv_rdgridview_zan.setOnClickListener(new MyClickListener(position));
			return convertView;
		}
	}
	class MyClickListener implements OnClickListener{

		private int position;
		public MyClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
		}
		
	}
	class MeLikeDPHolder{
		ImageView item_rdgridview_imageview;
		ImageView iv_rdgridview_zan;
		TextView tv_rdgridview_title;
		TextView tv_rdgridview_titlecount;
		TextView tv_rdgridview_jiage;//价格
		TextView tv_rdgridview_jiagedesc;
		ImageView iv_rdgridview_kuang;//边框
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MeLikeDPFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MeLikeDPFragment");
	}
}
