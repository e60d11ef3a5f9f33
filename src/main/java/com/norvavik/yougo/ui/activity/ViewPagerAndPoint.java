/*
 * Builds a FrameLayout holding a ViewPager over the supplied ImageViews and a bottom-centered row
 * of dots, one per image. A page change listener recolors the dots, and each image forwards its
 * click with its index to the registered onPagerClick. The listener is read at click time, so
 * setPagerClick may be called before or after setViewPagerAndPoint.
 */
package com.norvavik.yougo.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 图片轮播：ViewPager显示传入的图片，底部一排小圆点标出当前页。
 */
public class ViewPagerAndPoint {
	private Context context;
	private ArrayList<ImageView> imageViews;
	private onPagerClick listener;

	public ViewPagerAndPoint(Context context, ArrayList<ImageView> imageViews) {
		this.context = context;
		this.imageViews = imageViews;
	}

	/** 点击当前图片时回调 */
	public void setPagerClick(onPagerClick listener) {
		this.listener = listener;
	}

	/** 生成ViewPager和指示点，返回装着它们的FrameLayout */
	public FrameLayout setViewPagerAndPoint() {
		FrameLayout frameLayout = new FrameLayout(context);
		ViewPager viewPager = new ViewPager(context);
		// 固定高度，放进LinearLayout后才显示得出来
		frameLayout.addView(viewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

		final LinearLayout points = new LinearLayout(context);
		for (int i = 0; i < imageViews.size(); i++) {
			final int position = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.pagerDoSomething(v, position);
					}
				}
			});
			// Each dot is a plain View, 8dp square with 4dp on each side; selectPoint shows its
			// state through the background color.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(4), 0, dp(4), 0);
			points.addView(new View(context), lp);
		}
		FrameLayout.LayoutParams pointsParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		pointsParams.bottomMargin = dp(8);
		frameLayout.addView(points, pointsParams);
		// The pager starts on page 0 and its listener only fires on changes, so the first dot is
		// marked here.
		selectPoint(points, 0);

		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = imageViews.get(position);
				// The same ImageView instance always serves its page, so destroyItem must remove
				// it before it can be added again, because a view cannot have two parents.
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(points, position);
			}
		});
		return frameLayout;
	}

	// 选中的点为白色，其余为灰色
	private void selectPoint(LinearLayout points, int position) {
		for (int i = 0; i < points.getChildCount(); i++) {
			points.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel, e.g. at density 1.5, dp(8) is 8 * 1.5 + 0.5 = 12.5, which
		// truncates to 12.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
