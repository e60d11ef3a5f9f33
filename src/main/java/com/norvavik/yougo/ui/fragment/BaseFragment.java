/*
 * Gives each fragment a ContentPage as its whole view, made anew on every onCreateView, whose two
 * hooks forward to the subclass's createSuccessView and loadData. ContentPage calls them from its
 * constructor, so both run synchronously inside onCreateView, before the view is returned.
 */
package com.norvavik.yougo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对Fragment的基类的封装
 */
public abstract class BaseFragment extends Fragment {
	ContentPage contentPage;
	/**
	 * 初始化fragment的布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentPage = new ContentPage(getActivity()) {

			@Override
			protected View createSuccessView() {
				return BaseFragment.this.createSuccessView();
			}

			@Override
			protected Object loadData() {
				return BaseFragment.this.loadData();
			}

		};

		return contentPage;
	}

	/** 由子类决定实现自己的view来替换加载成功显示的view */
	protected abstract View createSuccessView();

	/** 由子类决定实现获取服务器数据的功能 */
	protected abstract Object loadData();

}
