/*
 * Supplies count, item and id from a list, so subclasses only add getView.
 */
package com.norvavik.yougo.ui.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表adapter的基类，getView由子类实现
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> list;

	public BasicAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the list on every call, so changes to the same list object show after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
