/*
 * Lists the user's gifts of type 3 from GetAppMyGifts and lets the user submit a confirmation
 * code. onCreateView calls init to inflate the layout, then an AsyncTask fetches the list in the
 * background. On the UI thread, that task strips a fixed prefix and suffix, parses an OrderBean
 * and rebinds a fresh AllAdapter. Tapping the verify text sends the code and re-fetches the list
 * in one task, and refreshes only when the code reply reports success. response_xml and list are
 * shared by both tasks and the adapter, and the adapter also writes each bound row's views into
 * fragment fields.
 */
package com.norvavik.yougo.order.kuang;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.OrderBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 *待收货界面
 **/
public class MeOrderDaiShouFragment_2 extends Fragment implements View.OnClickListener{
	/**
	 * Overwritten on every getView call, so these hold only the views of the most recently bound
	 * row.
	 */
	TextView tv_orderall_time,tv_orderall_title,tv_orderall_danjia,tv_orderall_count,
	tv_orderall_amount,tv_orderall_cha,tv_orderall_dingdanhao;
	ImageView iv_orderall_pic;
	private AllAdapter adapter;
	private View view;
	private OrderBean orderString;
	private EditText  et_all_anhao;
	/**
	 * response_xml is written in both tasks' background step and read in their onPostExecute.
	 */
	private String toakenIn,response_xml ;
	private TextView tv_all_yanzhenganhao;
	private ArrayList<OrderBean.Rows> list = new ArrayList<OrderBean.Rows>();
	private ListView listView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before the task starts, since it creates view and listView, which onPostExecute
		// uses.
		init();
		new AsyncTask<String, Integer, String>() {

			protected String doInBackground(String... params) {
				String strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");/**用户的userName*/
				// typeId is fixed at 3 for this screen; with no cached user an empty name is sent.
				response_xml = HttpHelper.get(Url.Uli +"WebService.asmx/GetAppMyGifts?strUserName="+strUser+"&typeId="+"3"); //得到list的url
				return null;
			}
			@Override
			protected void onPreExecute() {
				list.clear();
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(String result) {

				// Replies of 85 characters or fewer show toast "2". Longer ones lose the first 76
				// and last 9 characters before parsing; a 100-character reply leaves 15.
				if(response_xml.length()>85){//长度判定，处理空数组的情况
					String response = response_xml.substring(
							76, response_xml.length() - 9);		
					System.out.println("responsedaishou ="+response);
					orderString = JsonUtil.parseJsonToBean(response, OrderBean.class);
					if(orderString != null){
						list.clear();
						// The list is cleared first, so repeated loads replace rows instead of
						// appending duplicates.
						list.addAll(orderString.Rows);
						// A new adapter is built on every load rather than reusing the old one.
						adapter =new AllAdapter();
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToast("网络连接异常1");
					}
				}else{
					ToastUtil.showToast("网络连接异常2");
				}

			}
		}.execute();

		return view;
	}
	private void init() {
		list.clear();
		view = View
				.inflate(getActivity(), R.layout.all_listview, null);
		RelativeLayout rl_all_anhao = (RelativeLayout) view.findViewById(R.id.rl_all_anhao);
		rl_all_anhao.setVisibility(View.VISIBLE);
		et_all_anhao =(EditText) view.findViewById(R.id.et_all_anhao);//确认码
		tv_all_yanzhenganhao = (TextView) view.findViewById(R.id.tv_all_yanzhenganhao);
		tv_all_yanzhenganhao.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.lv_all_listview);
		listView.setSelector(android.R.color.transparent);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_yanzhenganhao:
			// The code is trimmed of surrounding spaces; an empty code is still sent.
			toakenIn = et_all_anhao.getText().toString().trim();
			new AsyncTask<String, Integer, String>() {
				private String response2;
				private String strUser;
				private String iftoakenIn;
				protected String doInBackground(String... params) {
					// The cached user name goes in the tel parameter. Both requests run one after
					// the other in the same background step, so the list is re-fetched even when
					// the code is rejected.
					iftoakenIn = HttpHelper.get(Url.Uli +"WebService.asmx/AppSetCodeAlarmReference?tel="+strUser+"&alarmCode="+toakenIn); //确认码
					response_xml = HttpHelper.get(Url.Uli +"WebService.asmx/GetAppMyGifts?strUserName="+strUser+"&typeId="+"3"); //得到list的url
					return null;
				}
				@Override
				protected void onPreExecute() {
					// Read in onPreExecute on the UI thread; AsyncTask runs this before
					// doInBackground, which needs strUser.
					strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");/**用户的userName*/
					super.onPreExecute();
				}
				@Override
				protected void onPostExecute(String result) {
					// A code reply of 85 characters or fewer ends the task with no toast and no
					// refresh.
					if(iftoakenIn.length()>85){//长度判定，处理空数组的情况
						 response2 = iftoakenIn.substring(76, iftoakenIn.length()- 9);		
						System.out.println("responsedaishou ="+response2);
						// The list refreshes only when its reply is long enough and the code reply
						// contains the success text; otherwise the stripped code reply itself is
						// shown as the toast.
						if(response_xml.length()>85&&response2.contains("成功")){//长度判定，处理空数组的情况
							String response = response_xml.substring(
									76, response_xml.length() - 9);		
							System.out.println("responsedaishou ="+response);
							orderString = JsonUtil.parseJsonToBean(response, OrderBean.class);
							if(orderString != null){
								list.clear();
								list.addAll(orderString.Rows);
								adapter =new AllAdapter();
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}else{
								ToastUtil.showToast("网络连接异常");
							}
						}else{
							ToastUtil.showToast(response2);
						}
					}

				}
			}.execute(); 
			break;

		default:
			break;
		}

	}

	/**
	 * Reads the fragment's list directly; getItem returns null and getItemId returns 0 for every
	 * row.
	 */
	private class AllAdapter extends BaseAdapter{
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses convertView when given, but looks up every child view again on each call.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(UliApplication.getContext(),R.layout.adapter_all, null) ;
			}
			tv_orderall_time = (TextView) view.findViewById(R.id.tv_orderall_time);
			tv_orderall_title = (TextView) view.findViewById(R.id.tv_orderall_title);
			tv_orderall_danjia = (TextView) view.findViewById(R.id.tv_orderall_danjia);
			tv_orderall_count = (TextView) view.findViewById(R.id.tv_orderall_count);
			tv_orderall_amount = (TextView) view.findViewById(R.id.tv_orderall_amount);
			iv_orderall_pic = (ImageView) view.findViewById(R.id.iv_orderall_pic);
			tv_orderall_cha = (TextView) view.findViewById(R.id.tv_orderall_cha);
			tv_orderall_dingdanhao = (TextView) view.findViewById(R.id.tv_orderall_dingdanhao);
			final OrderBean.Rows orders = list.get(position);	
			tv_orderall_time.setText(orders.creation_date);
			tv_orderall_title.setText(orders.item_name);
			tv_orderall_danjia.setText(orders.unit_price);
			//截掉orders.quantity和orders.amount末尾的部分
			if(orders.quantity.length()>4){
				tv_orderall_count.setText(orders.quantity.substring(0, orders.quantity.length()-5));
			}
			if(orders.amount.length()>3){
				tv_orderall_amount.setText(orders.amount.substring(0, orders.amount.length()-4));
			}
			tv_orderall_dingdanhao.setText(orders.order_number);
			/* 使用ImageLoader加载图片 */
			ImageLoader.getInstance().displayImage(orders.item_img, iv_orderall_pic, ImageLoaderCfg.default_options);
			SeeWuliu(orders,position);
			return view;
		}

		private void SeeWuliu(final OrderBean.Rows orders, int position) {
			// Attached to tv_orderall_cha, which at this point is the view of the row just bound
			// in getView.
			tv_orderall_cha.setOnClickListener(new View.OnClickListener() {//查验物流按钮

				public void onClick(View v) {
					Intent intent= new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //加入这个flag.
					intent.setAction(Intent.ACTION_VIEW);
					//声明一个uri
					Uri content_url = Uri.parse("http://gift.shop.example/views/Wuliu.aspx?Sonumber="+orders.order_number);
					intent.setData(content_url);//为intent设置数据
					System.out.println("content_url ="+content_url);
					//用application的上下文启动，所以需要NEW_TASK标志
					UliApplication.getContext().startActivity(intent);
				}
			});

		}

	}

	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause so the analytics page time covers the visible period.
		super.onResume();
		//用于统计组件
		MobclickAgent.onPageStart("MeOrderDaiShouFragment");
	}


	@Override
	public void onPause() {
		super.onPause();
		//用于统计组件
		MobclickAgent.onPageEnd("MeOrderDaiShouFragment"); 
	}

}
