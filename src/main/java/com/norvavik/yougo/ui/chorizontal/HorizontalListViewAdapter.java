/*
 * Supplies cells for a horizontal list. Each position pairs imageUrls[position], loaded by
 * ImageLoader into a centre-cropped image, with list[position] as a caption of at most two lines.
 * setSelectIndex notifies observers, so an observing HorizontalListView rebuilds every cell and
 * only the new position gets the highlight. newCell is shared with HorizontalListViewAdapter_2.
 */
package com.norvavik.yougo.ui.chorizontal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.ui.adapter.BasicAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 横向列表的祝福语：每格上面是图片，下面是一句祝福语，选中的格子换背景色。
 */
public class HorizontalListViewAdapter extends BasicAdapter<String> {
	private ArrayList<String> imageUrls;
	private int selectIndex = -1;

	public HorizontalListViewAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> texts) {
		super(context, texts);
		this.imageUrls = imageUrls;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = newCell(context, 100, position == selectIndex);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// imageUrls must hold an entry for every position the caption list has.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), iv, ImageLoaderCfg.default_options);
		// Height 0 with weight 1 lets the image take whatever height the caption leaves.
		cell.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView tv = new TextView(context);
		tv.setText(list.get(position));
		tv.setTextSize(12);
		tv.setTextColor(Color.DKGRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(2);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		cell.addView(tv);
		return cell;
	}

	/** 设置选中项并刷新列表 */
	public void setSelectIndex(int position) {
		selectIndex = position;
		notifyDataSetChanged();
	}

	/** 新建一个竖排的格子，宽widthDp，选中时换背景色 */
	static LinearLayout newCell(Context context, int widthDp, boolean selected) {
		// Sizes are given in dp and turned into pixels by density: at density 2.0, a 100 dp width
		// is 200 px and the 4 dp padding is 8 px.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (4 * density);
		cell.setPadding(padding, padding, padding, padding);
		cell.setBackgroundColor(selected ? 0xFFFFC0CB : Color.TRANSPARENT);
		cell.setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density),
				ViewGroup.LayoutParams.MATCH_PARENT));
		return cell;
	}
}
