/*
 * Supplies fixed-width cells that each show one drawable from imageResIds, with the count, the
 * items and the ids all taken from that array by position. The cell at selectIndex is highlighted
 * the next time views are built, and -1 highlights none.
 */
package com.norvavik.yougo.ui.chorizontal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 横向列表的相框：每格一张相框图片，选中的格子换背景色。
 */
public class HorizontalListViewAdapter_2 extends BaseAdapter {
	private Context context;
	private int[] imageResIds;
	private int selectIndex = -1;

	public HorizontalListViewAdapter_2(Context context, int[] imageResIds) {
		this.context = context;
		this.imageResIds = imageResIds;
	}

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable resource id boxed as an Integer; the item id is just the
		// position.
		return imageResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the caption adapter's newCell, but at 80 dp wide instead of 100.
		LinearLayout cell = HorizontalListViewAdapter.newCell(context, 80, position == selectIndex);
		ImageView iv = new ImageView(context);
		iv.setImageResource(imageResIds[position]);
		cell.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return cell;
	}

	/** 设置选中项，调用方随后notifyDataSetChanged */
	public void setSelectIndex(int position) {
		selectIndex = position;
	}
}
