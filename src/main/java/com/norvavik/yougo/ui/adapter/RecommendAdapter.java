/*
 * Renders RecommendBean.Rows entries into adapter_recommend rows, each with a like toggle. For
 * every bind, getView reads the cached user name and reuses a recycled view when it can, fetching
 * its SubjectHolder from the tag. It then fills in the title, image, like icon and count, the
 * segment labels and the description, and attaches a fresh click listener through setZanClick. A
 * tap flips the row's ZAN flag and shifts like_count by one in the shared list, repaints the row,
 * and starts an AsyncTask. That task reads the user in onPreExecute and calls UpVoteSubject or
 * CancelUpVoteSubject in doInBackground.
 */
package com.norvavik.yougo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendAdapter extends BasicAdapter<RecommendBean.Rows> {
	/**
	 * Refreshed from CacheUtils on each getView call; the request tasks read their own strUser
	 * field, which shadows this one.
	 */
	private String strUser;

	public RecommendAdapter(Context context, ArrayList<RecommendBean.Rows> list) {
		super(context, list);
	}

	/**
	 * Takes a width but passes only context and list on to the two-argument constructor.
	 */
	public RecommendAdapter(Context context, ArrayList<RecommendBean.Rows> list, int width) {
		this(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read on the UI thread for every bound row, with an empty string when nothing is cached.
		strUser = CacheUtils.getString(UliApplication.getContext(), "strUser",
				"");
		// A null convertView means nothing to recycle, so the layout is inflated; otherwise the
		// old row and its tagged holder are reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_recommend, null);
		}
		SubjectHolder holder = SubjectHolder.getHolder(convertView);
		RecommendBean.Rows subject = list.get(position);

		holder.tv_recommennd_title.setText(subject.suggest_title);// 设置标题

		ImageLoader.getInstance().displayImage(subject.smallImgPath,
				holder.iv_recommennd_image, ImageLoaderCfg.default_options);// 设置图片

		// 设置点赞开始
		if (list.get(position).ZAN) {
			// ZAN picks the pressed icon with orange text or the normal icon with grey text, the
			// same pairs the click handler sets.
			holder.iv_recommend_zan
					.setImageResource(R.drawable.recommend_xihuan_pressed);
			holder.tv_recommennd_titlecount.setTextColor(Color
					.parseColor("#ff9900"));
		} else {
			holder.iv_recommend_zan
					.setImageResource(R.drawable.recommend_xihuan_nomal);
			holder.tv_recommennd_titlecount.setTextColor(Color
					.parseColor("#cccccc"));
		}

		// parseInt throws NumberFormatException unless like_count holds an integer; the text is
		// overwritten a few lines below with the raw string.
		holder.tv_recommennd_titlecount.setText(Integer.parseInt(list.get(position).like_count) + "");
		// 设置点赞结束

		setZanClick(holder, position);
		// The unparsed like_count is the text left on screen.
		holder.tv_recommennd_titlecount.setText(subject.like_count);// 点赞数
		// Each segment must be non-null for isEmpty; empty ones are set GONE so they take no
		// space, and non-empty ones are set VISIBLE again in case a recycled row had hidden them.
		if (!subject.segment1.isEmpty()) {
			holder.tv_recommennd_desccount0.setVisibility(View.VISIBLE);
			holder.tv_recommennd_desccount0.setText(subject.segment1);// 搭配
		} else {
			holder.tv_recommennd_desccount0.setVisibility(View.GONE);
		}

		if (!subject.segment2.isEmpty()) {
			holder.tv_recommennd_desccount1.setVisibility(View.VISIBLE);
			holder.tv_recommennd_desccount1.setText(subject.segment2);// 搭配
		} else {
			holder.tv_recommennd_desccount1.setVisibility(View.GONE);
		}

		if (!subject.segment3.isEmpty()) {
			holder.tv_recommennd_desccount2.setVisibility(View.VISIBLE);
			holder.tv_recommennd_desccount2.setText(subject.segment3);// 搭配
		} else {
			holder.tv_recommennd_desccount2.setVisibility(View.GONE);
		}
		holder.tv_recommennd_desc.setText(subject.item_content);// 描述

		return convertView;
	}

	/*
	 * 
	 * 设置点赞取消点赞功能
	 */
	private void setZanClick(final SubjectHolder holder, final int position) {
		// Each bind replaces the listener, so on a recycled view the captured position and holder
		// are those of the current row.
		holder.iv_recommend_zan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// State in the list changes first and the request's outcome is never checked.
				// Example: like_count "5" with ZAN true becomes "4", ZAN false, then
				// CancelUpVoteSubject is called.
				if (list.get(position).ZAN) {
					// 改变图片 数量
					holder.iv_recommend_zan
							.setImageResource(R.drawable.recommend_xihuan_nomal);
					holder.tv_recommennd_titlecount.setTextColor(Color
							.parseColor("#cccccc"));
					int zan = Integer.parseInt(list.get(position).like_count) - 1;
					list.get(position).like_count = zan + "";
					list.get(position).ZAN = false;
					// 取消点赞
					new AsyncTask<String, Integer, String>() {
						private String strUser;

						// AsyncTask calls onPreExecute on the UI thread before this runs, so
						// strUser is filled in before the URL is built and sent through
						// HttpHelper.get.
						protected String doInBackground(String... arg0) {

							System.out.println("111="+Url.Uli
									+ "WebService.asmx/CancelUpVoteSubject?strId="
									+ list.get(position)._id + "&strUser="
									+ strUser);
							HttpHelper.get(Url.Uli
									+ "WebService.asmx/CancelUpVoteSubject?strId="
									+ list.get(position)._id + "&strUser="
									+ strUser);
							return null;
						}

						protected void onPreExecute() {
							// Gives this task its own copy of the cached user, taken on the UI
							// thread.
							strUser = CacheUtils.getString(
									UliApplication.getContext(), "strUser", "");
							super.onPreExecute();
						}

						protected void onPostExecute(String result) {
							super.onPostExecute(result);
						}
					}.execute();
				} else {
					holder.iv_recommend_zan
							.setImageResource(R.drawable.recommend_xihuan_pressed);
					holder.tv_recommennd_titlecount.setTextColor(Color
							.parseColor("#ff9900"));
					// Opposite branch: "4" with ZAN false becomes "5", ZAN true, and UpVoteSubject
					// is called.
					int zan = Integer.parseInt(list.get(position).like_count) + 1;
					list.get(position).like_count = zan + "";
					list.get(position).ZAN = true;
					// 点赞
					new AsyncTask<String, Integer, String>() {
						private String strUser;

						protected String doInBackground(String... arg0) {

							System.out.println("222="+Url.Uli
									+ "WebService.asmx/UpVoteSubject?strId="
									+ list.get(position)._id + "&strUser="
									+ strUser);
							HttpHelper.get(Url.Uli
									+ "WebService.asmx/UpVoteSubject?strId="
									+ list.get(position)._id + "&strUser="
									+ strUser);
							return null;
						}

						protected void onPreExecute() {
							strUser = CacheUtils.getString(
									UliApplication.getContext(), "strUser", "");
							super.onPreExecute();
						}

						protected void onPostExecute(String result) {
							super.onPostExecute(result);
						}
					}.execute();
				}
				// Re-parses the updated string so the label matches the list after either branch.
				holder.tv_recommennd_titlecount.setText(Integer.parseInt(list.get(position).like_count) + "");
			}
		});

	}

	static class SubjectHolder {
		ImageView iv_recommennd_image, iv_recommend_zan;
		TextView tv_recommennd_title, tv_recommennd_titlecount,
				tv_recommennd_desccount0, tv_recommennd_desccount1,
				tv_recommennd_desccount2, tv_recommennd_desc;

		public SubjectHolder(View convertView) {
			iv_recommennd_image = (ImageView) convertView
					.findViewById(R.id.iv_recommennd_image);
			iv_recommend_zan = (ImageView) convertView
					.findViewById(R.id.iv_recommend_zan);
			tv_recommennd_title = (TextView) convertView
					.findViewById(R.id.tv_recommennd_title);
			tv_recommennd_titlecount = (TextView) convertView
					.findViewById(R.id.tv_recommennd_titlecount);
			tv_recommennd_desccount0 = (TextView) convertView
					.findViewById(R.id.tv_recommennd_desccount0);
			tv_recommennd_desccount1 = (TextView) convertView
					.findViewById(R.id.tv_recommennd_desccount1);
			tv_recommennd_desccount2 = (TextView) convertView
					.findViewById(R.id.tv_recommennd_desccount2);
			tv_recommennd_desc = (TextView) convertView
					.findViewById(R.id.tv_recommennd_desc);
		}

		/**
		 * The holder is created and tagged once per inflated view; later binds of that view reuse
		 * it and skip the findViewById lookups.
		 */
		public static SubjectHolder getHolder(View convertView) {
			SubjectHolder subjectHolder = (SubjectHolder) convertView.getTag();
			if (subjectHolder == null) {
				subjectHolder = new SubjectHolder(convertView);
				convertView.setTag(subjectHolder);
			}
			return subjectHolder;
		}
	}

}
