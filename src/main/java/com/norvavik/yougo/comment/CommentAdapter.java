/*
 * Serves a fixed array of name-and-text pairs to a list, with each row showing the name and the
 * comment text in the adapter_comment layout.
 */
package com.norvavik.yougo.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.UliApplication;

/**
 * 评论列表。还没有评论的数据来源，先显示几条示例评论（名字，内容）。
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Read when the adapter is constructed, so it relies on UliApplication.onCreate having already
	 * stored the context.
	 */
	private Context context = UliApplication.getContext();
	private String[][] comments = {
			{ "小优", "礼物很精致，朋友很喜欢！" },
			{ "阿杰", "包装用心，送货也很快。" },
			{ "木木", "贺卡上的话很暖心，下次还来。" } };

	@Override
	public int getCount() {
		return comments.length;
	}

	@Override
	public Object getItem(int position) {
		return comments[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, because both text views are overwritten for every
		// position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_comment, null);
		}
		((TextView) convertView.findViewById(R.id.tv_comment_name)).setText(comments[position][0]);
		((TextView) convertView.findViewById(R.id.tv_comment_text)).setText(comments[position][1]);
		return convertView;
	}
}
