/*
 * The constructor settles the page once. It builds the success view, calls loadData, and then adds
 * either that view or a centred failure text to fill the frame. The returned object is used only
 * to test for null, and the success view is built even when it goes unused. Both hooks run from
 * this superclass constructor, before a subclass's own field initializers.
 */
package com.norvavik.yougo.ui.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页面的容器：先创建加载成功的view，再加载数据；有数据时显示成功的view，否则显示加载失败
 */
public abstract class ContentPage extends FrameLayout {

	public ContentPage(Context context) {
		super(context);
		View successView = createSuccessView();
		Object data = loadData();
		if (data != null) {
			addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		} else {
			TextView errorView = new TextView(context);
			errorView.setText("加载失败");
			errorView.setGravity(Gravity.CENTER);
			addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
	}

	/** 由子类决定实现自己的view来替换加载成功显示的view */
	protected abstract View createSuccessView();

	/** 由子类决定实现获取服务器数据的功能 */
	protected abstract Object loadData();
}
