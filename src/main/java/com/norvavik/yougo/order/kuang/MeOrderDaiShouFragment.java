/*
 * Shows the user's gift orders of type 3, with a code-entry bar above the list and a link on each
 * row to an order-tracking web page. loadData fetches and trims the web-service reply, parses it
 * and refills the shared list, then posts a notify to the adapter on the UI thread.
 * createSuccessView inflates the layout, wires the entry bar's verify button to onClick and binds
 * the inner adapter only when the list already has rows. The inner adapter reads rows by position
 * from that same list and stores each row's views in fields of the fragment while binding it.
 */
package com.norvavik.yougo.order.kuang;

import android.content.Intent;
import android.net.Uri;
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
import com.norvavik.yougo.ui.fragment.BaseFragment;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MeOrderDaiShouFragment extends BaseFragment implements View.OnClickListener {
	private ArrayList<OrderBean.Rows> list = new ArrayList<OrderBean.Rows>();
	private AllAdapter adapter;
	private View view;
	private  OrderBean orderString;
	private ListView refreshListView;
	private ListView  listView;
	private TextView tv_all_yanzhenganhao;
	private EditText et_all_anhao;
	/**
	 * Holds the raw reply of the last loadData call.
	 */
	private String response_xml;
	@Override
	protected View createSuccessView() {
		list.clear();
		view = View.inflate(getActivity(), R.layout.all_listview, null);
		RelativeLayout rl_all_anhao = (RelativeLayout) view.findViewById(R.id.rl_all_anhao);
		// Unlike the other tab, the code-entry bar is shown here, and its verify button is handled
		// by onClick.
		rl_all_anhao.setVisibility(View.VISIBLE);
		et_all_anhao = (EditText) view.findViewById(R.id.et_all_anhao);
		tv_all_yanzhenganhao = (TextView) view.findViewById(R.id.tv_all_yanzhenganhao);
		tv_all_yanzhenganhao.setOnClickListener(this);
		// A plain ListView here, so there is no pull-to-refresh on this tab.
		listView = (ListView) view.findViewById(R.id.lv_all_listview);
		listView.setSelector(android.R.color.transparent);
		CommonUtil.runOnUIThread(new Runnable() {			
			public void run() {
				if (list!=null&&list.size()>0) {
					adapter = new AllAdapter();
					listView.setAdapter(adapter);
				}

			}
		});
		return view;
	}
	@Override
	protected Object loadData() {
		// Clearing first means each load starts empty, so a short or empty reply leaves no rows
		// instead of keeping the old ones.
		list.clear();
		String strUser = CacheUtils.getString(UliApplication.getContext(),
				"strUser", "");
		response_xml =HttpHelper.get(Url.Uli+"WebService.asmx/GetAppMyGifts?strUserName="+strUser+"&typeId="+"3");
		// A reply of 85 characters or fewer shows a network-error toast. Longer replies are cut
		// from index 76 to 9 characters before the end before parsing.
		if (response_xml.length()>85) {
			String response =response_xml.substring(76,	response_xml.length()-9);	
			System.out.println("response ="+response);
			orderString = JsonUtil.parseJsonToBean(response, OrderBean.class);

			if (orderString!=null&&orderString.Rows.size()>0) {
				list.clear();
				list.addAll(orderString.Rows);

				CommonUtil.runOnUIThread(new Runnable() {			
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}else {
			ToastUtil.showToast("网络连接异常");
		}
		return list;
	}

	/**
	 * Counts straight from the fragment's list, so the count follows every refill. getItem gives
	 * null and getItemId gives 0 for every position.
	 */
	private class AllAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row view is reused, otherwise one is inflated. The child views are looked
			// up again on every call.
			if (convertView!=null) {
				view = convertView;
			}else {
				view = View.inflate(UliApplication.getContext(), R.layout.adapter_all, null);
			}

			// These views go into fragment fields rather than locals, so they point at the row
			// bound last. Wuliu reads tv_orderall_cha from those fields and must run within the
			// same getView call.
			tv_orderall_time = (TextView) view.findViewById(R.id.tv_orderall_time);

			tv_orderall_title = (TextView) view.findViewById(R.id.tv_orderall_title);
			tv_orderall_danjia = (TextView) view.findViewById(R.id.tv_orderall_danjia);
			tv_orderall_count = (TextView) view.findViewById(R.id.tv_orderall_count);
			tv_orderall_amount = (TextView) view.findViewById(R.id.tv_orderall_amount);
			iv_orderall_pic = (ImageView) view.findViewById(R.id.iv_orderall_pic);

			tv_orderall_cha = (TextView) view.findViewById(R.id.tv_orderall_cha);
			tv_orderall_dingdanhao = (TextView) view.findViewById(R.id.tv_orderall_dingdanhao);

OrderBean.Rows orders = list.get(position);

			tv_orderall_time.setText(orders.creation_date);//支付时间

			tv_orderall_title.setText(orders.item_name);//礼物名称
			tv_orderall_danjia.setText(orders.unit_price);//礼物单价

			// The last five characters are dropped when the text is longer than four, so a
			// 7-character quantity shows its first 2. Shorter values leave the text view
			// untouched.
			if(orders.quantity.length()>4){
				tv_orderall_count.setText(orders.quantity.substring(0, orders.quantity.length()-5));//礼物数量
			}
			// The last four characters are dropped when the text is longer than three, so a
			// 6-character amount shows its first 2.
			if(orders.amount.length()>3){
				tv_orderall_amount.setText(orders.amount.substring(0, orders.amount.length()-4));//金额总数

			}
			tv_orderall_dingdanhao.setText(orders.order_number);//订单号
			ImageLoader.getInstance().displayImage(orders.item_img, iv_orderall_pic,
					ImageLoaderCfg.default_options);
			Wuliu(orders,position);

			return view;
		}
		/**
		 * The listener is set again on every bind, so a recycled view opens the order number of
		 * the row it now shows, captured through the final parameter.
		 */
		private  void Wuliu(final OrderBean.Rows orders,int position) {

			tv_orderall_cha.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//启动新的activity，需要设置一个新的任务栈 
					intent.setAction(Intent.ACTION_VIEW);//设置动作
					// 设置intent的数据,相当于设置一个访问路径，访问网址  
					Uri content_url = Uri.parse("http://www.orders.example:6060/views/OrderSearch.aspx?ddh="+orders.order_number);		
					intent.setData(content_url);
					System.out.println("content_url ="+content_url);
					UliApplication.getContext().startActivity(intent);//启动
				}
			});			
		}
	}
	 /**
	  * Set by getView and referring to the row view bound most recently.
	  */
	 ImageView iv_orderall_pic;
	 TextView tv_orderall_title;
	 TextView tv_orderall_danjia;
	 TextView tv_orderall_count;
	 TextView tv_orderall_amount;
	 TextView tv_orderall_time;
	 TextView tv_orderall_cha;
	 TextView tv_orderall_dingdanhao;
	 class OrderHolder{
		 ImageView iv_orderall_pic;
		 TextView tv_orderall_title;
		 TextView tv_orderall_danjia;
		 TextView tv_orderall_count;
		 TextView tv_orderall_amount;
		 TextView tv_orderall_time;
		 TextView tv_orderall_cha;
	 }




	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_yanzhenganhao:
			String anhao = et_all_anhao.getText().toString().trim();

			break;

		default:
			break;
		}
	}


}
