/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontal LinearLayout. Each
 * tab's click calls setCurrentItem, and the pager's page changes call back into select. select
 * recolors every tab and scrolls the strip so the chosen tab sits centered. setViewPager needs the
 * pager's adapter to be set already.
 */
package com.norvavik.yougo.order.kuang;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏：每页一个标签，点标签切页，滑动时选中的标签变色。
 */
public class PagerSlidingTab extends HorizontalScrollView {
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF4E6F;
	private LinearLayout tabs;

	public PagerSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 按pager的页标题生成标签 */
	public void setViewPager(final ViewPager pager) {
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 12dp converted to pixels, e.g. 24 at density 2, and applied on the left and right of
		// each title.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Weight 1 together with fillViewport spreads leftover width evenly when the tabs are
			// narrower than the view.
			tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The listener only fires on later changes, so the current page is colored here by hand.
		select(pager.getCurrentItem());
	}

	// 选中的标签变色，并滚到可见处
	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Centers the tab, e.g. with tab left 300, tab width 100 and view width 500, the
			// target is 300 - (500 - 100) / 2 = 100.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
