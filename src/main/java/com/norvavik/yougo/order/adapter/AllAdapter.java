/*
 * Binds OrderBean rows to list items inflated from R.layout.adapter_all. getView reuses a recycled
 * row when given one, finds its cached SubjectHolder through the view tag, fills the text fields
 * from the row, loads the item image with ImageLoaderCfg.default_options and attaches a listener
 * to the check text.
 */
package com.norvavik.yougo.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.OrderBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.ui.adapter.BasicAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllAdapter extends BasicAdapter<OrderBean.Rows> {

	public AllAdapter(Context context, ArrayList<OrderBean.Rows> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no view to recycle; a recycled view already
		// carries its holder in its tag.
		View view = null;
		// 效率提高的前提 1,是convertView的值要存在
		if (convertView == null) {
			view = View.inflate(context, R.layout.adapter_all, null);
		} else {
			view = convertView;
		}
		SubjectHolder holder = SubjectHolder.getHolder(view);

		OrderBean.Rows orders = list.get(position);
		// The check text is hidden on every row, so while it stays GONE the listener set by
		// setZanClick never receives a tap.
		holder.tv_orderall_cha.setVisibility(View.GONE);
		holder.tv_orderall_time.setText(orders.creation_date);
		holder.tv_orderall_title.setText(orders.item_name);
		holder.tv_orderall_danjia.setText(orders.unit_price);
		// A quantity longer than four characters loses its last five, so an 8-character value
		// shows its first 3 and a 5-character value shows an empty string.
		if (orders.quantity.length()>4) {
			holder.tv_orderall_count.setText(orders.quantity.substring(0, orders.quantity.length()-5));			
		} else {
			holder.tv_orderall_count.setText(orders.quantity);
		}
		// An amount of four or more characters loses its last four, so a 7-character value shows
		// its first 3; a null or shorter amount is passed to setText unchanged.
		if (orders.amount != null && orders.amount.length()>3) {
			holder.tv_orderall_amount.setText(orders.amount.substring(0, orders.amount.length()-4));
		} else {
			holder.tv_orderall_amount.setText(orders.amount);
		}
		holder.tv_orderall_dingdanhao.setText(orders.order_number);
		ImageLoader.getInstance().displayImage(orders.item_img, holder.iv_orderall_pic,ImageLoaderCfg.default_options);  //显示图片
		setZanClick(holder, position);
		return view;
	}

	/** 查收按钮的点击监听（空实现） */
	private void setZanClick(SubjectHolder holder, final int position) {
		holder.tv_orderall_cha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	static class SubjectHolder{
		TextView tv_orderall_time;//年月日
		TextView tv_orderall_title;//标题
		TextView tv_orderall_danjia;//单价
		TextView tv_orderall_count;//数量
		TextView tv_orderall_amount;//金额
		TextView tv_orderall_dingdanhao;//订单号
		ImageView iv_orderall_pic;//图片
		TextView tv_orderall_cha;//查收

		public SubjectHolder(View view) {
			
			tv_orderall_time= (TextView) view.findViewById(R.id.tv_orderall_time);//年月日
			tv_orderall_title= (TextView) view.findViewById(R.id.tv_orderall_title);//标题
			tv_orderall_danjia= (TextView) view.findViewById(R.id.tv_orderall_danjia);	//单价
			tv_orderall_count= (TextView) view.findViewById(R.id.tv_orderall_count);//数量
			tv_orderall_amount= (TextView) view.findViewById(R.id.tv_orderall_amount);//金额
			tv_orderall_dingdanhao= (TextView) view.findViewById(R.id.tv_orderall_dingdanhao);//订单号
			iv_orderall_pic= (ImageView) view.findViewById(R.id.iv_orderall_pic);//图片
			tv_orderall_cha= (TextView) view.findViewById(R.id.tv_orderall_cha);//查收

		}

		/**
		 * The holder is created once per row view and stored as the view's tag, so later calls
		 * with that recycled view skip all the findViewById lookups.
		 */
		public static SubjectHolder getHolder(View view) {
			SubjectHolder subjectHolder = (SubjectHolder) view.getTag();
			if (subjectHolder == null) {
				subjectHolder = new SubjectHolder(view);
				view.setTag(subjectHolder);
			}
			return subjectHolder;
		}
		
	}

}
