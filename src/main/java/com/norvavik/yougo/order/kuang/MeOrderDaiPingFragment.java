/*
 * Shows the user's gift orders in a list that can be pulled from either end, loading rows from the
 * web service with an empty type filter. createSuccessView builds the view and binds an adapter
 * over the shared list. loadData fetches, trims and parses the reply, refills that same list in
 * place and notifies the adapter on the UI thread. A pull from the end runs loadData again on a
 * background task.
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
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.MyAsyncTask;

import java.util.ArrayList;

public class MeOrderDaiPingFragment extends BaseFragment {
	/**
	 * The adapter holds this list object, which is only cleared and refilled, never replaced, so
	 * new rows show after notifyDataSetChanged.
	 */
	private ArrayList<OrderBean.Rows> list = new ArrayList<OrderBean.Rows>();
	private AllAdapter adapter;
	private View view;
	private  OrderBean orderString;
	 private PullToRefreshListView refreshListView;
	private ListView  listView;
	@Override
	protected View createSuccessView() {
		view = View.inflate(getActivity(), R.layout.all_listview, null);
		RelativeLayout rl_all_anhao = (RelativeLayout) view.findViewById(R.id.rl_all_anhao);
		// The code-entry bar in the shared layout is hidden for this tab.
		rl_all_anhao.setVisibility(View.GONE);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_all_listview);
		// BOTH allows pulls from either end, but only a pull from the end reloads.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		listView.setSelector(android.R.color.transparent);

		CommonUtil.runOnUIThread(new Runnable() {			
			public void run() {
				 // loadData notifies this adapter after a successful parse, so it has to exist
				 // before a reload's rows arrive.
				 adapter = new AllAdapter(getActivity(), list);
				listView.setAdapter(adapter);
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the start is closed at once. A pull from the end reloads the rows and
				// then closes.
				if (refreshListView.getCurrentMode()!= PullToRefreshBase.Mode.PULL_FROM_END)
					CommonUtil.runOnUIThread(new Runnable() {				
						public void run() {
							refreshListView.onRefreshComplete();
						}
					});			
				else
					new MyAsyncTask() {
						public void preTask() {
						}
						public void doInback() {
							// doInback runs off the UI thread, which is why loadData posts its
							// adapter update back through runOnUIThread.
							loadData();
						}
						public void postTask() {
							// Closing here covers replies with no rows, since loadData closes the
							// refresh only after a non-empty parse.
							refreshListView.onRefreshComplete();
						}
					}.exeuted();
			}
		});
		return view;
	}
	@Override
	protected Object loadData() {
		// With no cached user the empty default is sent, giving an empty strUserName parameter.
		String strUser = CacheUtils.getString(UliApplication.getContext(),
				"strUser", "");
		String response_xml =HttpHelper.get(Url.Uli+"WebService.asmx/GetAppMyGifts?strUserName="+strUser+"&typeId="+"");
		// Keeps characters from index 76 up to 9 before the end, so a 100-character reply yields
		// 15 characters. A reply of 85 characters or fewer gives no rows.
		String response =response_xml.length()>85 ? response_xml.substring(76,	response_xml.length()-9) : "";
		System.out.println("response ="+response);
		orderString = JsonUtil.parseJsonToBean(response, OrderBean.class);
		// Rows are replaced only when some came back. Otherwise the previous rows stay.
		if (orderString!=null&&orderString.Rows.size()>0) {
			list.clear();
			list.addAll(orderString.Rows);
			CommonUtil.runOnUIThread(new Runnable() {			
				public void run() {
					adapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
				}
			});
		}
		
		// Returns the same list instance whether it was refilled or left as it was.
		return list;
	}
	
}
