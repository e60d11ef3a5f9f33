/*
 * Hosts the order screen, a ViewPager filled by MeOrderPagerAdapter and linked to a
 * PagerSlidingTab strip, plus a back image that finishes the activity and a second image that
 * opens a call-confirmation dialog. initView calls setContentView before any findViewById, because
 * every lookup depends on that inflated layout.
 */
package com.norvavik.yougo.order.kuang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.util.ToastUtil;

/**我的订单*/
public class MeOrderActivity extends ActionBarActivity  implements View.OnClickListener {
	private ViewPager view_pager;
	private PagerSlidingTab pager_sliding_tab;
	private ImageView iv_meorder_fanhui;
	private ImageView tv_meorder_xiayibu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		initView();
	}
	private void initView() {
		setContentView(R.layout.activity_meorder);
		view_pager=(ViewPager) findViewById(R.id.view_pager);
		pager_sliding_tab=(PagerSlidingTab) findViewById(R.id.pager_sliding_tab);
		
		view_pager.setAdapter(new MeOrderPagerAdapter(getSupportFragmentManager()));
		
		//将ViewPager添加到tab上
		pager_sliding_tab.setViewPager(view_pager);
		iv_meorder_fanhui = (ImageView) findViewById(R.id.iv_meorder_fanhui);
		iv_meorder_fanhui.setOnClickListener(this);
		tv_meorder_xiayibu = (ImageView) findViewById(R.id.tv_meorder_xiayibu);
		tv_meorder_xiayibu.setOnClickListener(this);
	}
	
	
	/**
	 * Dispatches by view id; only the two images registered in initView send clicks here, and any
	 * other id falls through the switch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_meorder_fanhui:
			finish();
			break;
		case R.id.tv_meorder_xiayibu:
			dialog1_1();
			break;
		}
	}
	/**
	 * One listener serves all three dialog buttons and branches on which; only the positive button
	 * places the call, and the other two only show a toast.
	 */
	private void dialog1_1() {
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// ACTION_CALL dials at once instead of opening the dialer, which Android
					// allows only when the app holds the CALL_PHONE permission; the number is the
					// same string shown as the dialog message.
					Intent intentda = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + "4000000000"));
					startActivity(intentda);

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					ToastUtil.showToast("取消");
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					ToastUtil.showToast("忽略");
					break;
				default:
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
}
