/*
 * Lists all orders of the stored user. loadData requests GetAppMyGifts with an empty typeId, cuts
 * the JSON text out of the reply, parses it into OrderBean and copies its rows into the list
 * field. createSuccessView builds the list view and, in a runnable passed to
 * CommonUtil.runOnUIThread, attaches an AllAdapter over that list, or shows a network-error toast
 * if the list is empty.
 */
package com.norvavik.yougo.order.kuang;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.OrderBean;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.order.adapter.AllAdapter;
import com.norvavik.yougo.ui.fragment.BaseFragment;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;

public class MeOrderAllFragment extends BaseFragment{
	private ListView listView;
	private View view;	
	private AllAdapter adapter;
	private String response_xml;
	private OrderBean orderString;
	private ArrayList<OrderBean.Rows> list = new ArrayList<OrderBean.Rows>();
	protected View createSuccessView() {
		list.clear();
		view = View.inflate(getActivity(), R.layout.all_listview, null);
		RelativeLayout rl_all_anhao = (RelativeLayout) view.findViewById(R.id.rl_all_anhao);
		rl_all_anhao.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.lv_all_listview);
		listView.setAdapter(null);		
		listView.setSelector(android.R.color.transparent);		
	
		CommonUtil.runOnUIThread(new Runnable() {//必须要放到UI线程里面
			@Override
			public void run() {
				
				if (list!=null&&list.size()>0) {
					adapter = new AllAdapter(getActivity(),list);
					listView.setAdapter(adapter);
				}else{
					ToastUtil.showToast("网络连接异常");
				}
			}
		});	
		return view;
	}

	

	
	protected Object loadData(){
		list.clear();
		String strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");
		// The user name is read from the CacheUtils key strUser, falling back to an empty string,
		// and is appended to the query.
		response_xml = HttpHelper.get(Url.Uli+"WebService.asmx/GetAppMyGifts?strUserName="+strUser+"&typeId=");
		
		// A reply of 85 characters or fewer only shows a toast; a longer one is cut from index 76
		// up to nine characters before its end, so a 100-character reply yields characters 76
		// through 90.
		if (response_xml.length()>85) {
			// 去掉外层XML包装，取出JSON部分
			String response = response_xml.substring(76, response_xml.length()-9);
			orderString = JsonUtil.parseJsonToBean(response, OrderBean.class);
		
		// The list is refilled only when parsing gave a bean with at least one row; otherwise it
		// stays empty from the clear at the top.
		if (orderString != null && orderString.Rows.size() > 0) {
			list.clear();
			list.addAll(orderString.Rows);
			
			CommonUtil.runOnUIThread(new Runnable() {//必须要放到UI线程里面
				@Override
				public void run() {
					// 4,更新UI
					adapter.notifyDataSetChanged();
				}
			});
		}
		}else{
			ToastUtil.showToast("网络连接异常");
			}
		return list;
	}
}
