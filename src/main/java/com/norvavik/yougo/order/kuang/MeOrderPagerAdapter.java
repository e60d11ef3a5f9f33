/*
 * Feeds the order pager. The page count and the titles come from one string array, so title i
 * belongs to page i, and each page's fragment is built by the factory for that index.
 */
package com.norvavik.yougo.order.kuang;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvavik.yougo.R;
import com.norvavik.yougo.util.CommonUtil;

public class MeOrderPagerAdapter extends FragmentPagerAdapter {

	private String[] tabss = CommonUtil.getStringArray(R.array.tab_namess);
	public MeOrderPagerAdapter(FragmentManager fm) {
		super(fm);
	}



	/**
	 * FragmentPagerAdapter calls this only when the manager has no fragment for the page yet.
	 */
	public Fragment getItem(int position) {
		return MeOrderFragmentFactory.createFragment(position);
	}


	@Override
	public int getCount() {
		return tabss.length;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return tabss[position];
	}

}
