/*
 * Builds a pull-to-refresh order list and requests GetAppMyGifts with typeId 1 for the stored
 * user. loadData parses the whole reply into orderString without cutting it first, then clears
 * list and returns it, so the returned list is empty and the parsed rows stay only in orderString.
 * createSuccessView sets no adapter on the list view.
 */
package com.norvavik.yougo.order.kuang;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.OrderBean;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.order.adapter.AllAdapter;
import com.norvavik.yougo.ui.fragment.BaseFragment;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.JsonUtil;

import java.util.ArrayList;

public class MeOrderDaiFuFragment extends BaseFragment{
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View view;	
	private AllAdapter adapter;
	private OrderBean orderString;
	private ArrayList<OrderBean.Rows> list = new ArrayList<OrderBean.Rows>();
	protected View createSuccessView() {
		view = View.inflate(getActivity(), R.layout.all_listview, null);
		RelativeLayout rl_all_anhao = (RelativeLayout) view.findViewById(R.id.rl_all_anhao);
		rl_all_anhao.setVisibility(View.GONE);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_all_listview);
		// Mode.BOTH enables pulling from both the top and the bottom, and no refresh listener is
		// attached here.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);		
		// getRefreshableView returns the inner ListView, and the transparent selector is set on
		// that inner view.
		listView = refreshListView.getRefreshableView();
		listView.setSelector(android.R.color.transparent);		
	
		return view;
	}

	

	
	protected Object loadData(){
		String strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");
		String response = HttpHelper.get(Url.Uli+"WebService.asmx/GetAppMyGifts?strUserName="+strUser+"&typeId="+"1");

		orderString = JsonUtil.parseJsonToBean(response, OrderBean.class);
		list.clear();
		return list;
	}
}
