/*
 * Binds each GiftBean.Rows entry to an adapter_gift row and lets the user toggle a like on it.
 * getView reuses a recycled row when one is offered and takes its SubjectHolder from the view's
 * tag. It then fills in the title, image, like state, count, up to three segment labels and the
 * description, and calls setZanClick. On a tap, the listener changes the row's ZAN flag and
 * like_count in the shared list first, repaints the icon and count, and only then sends the
 * matching up-vote or cancel request on an AsyncTask.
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
import com.norvavik.yougo.bean.GiftBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GiftAdapter extends BasicAdapter<GiftBean.Rows> {
	public GiftAdapter(Context context, ArrayList<GiftBean.Rows> list) {
		super(context, list);
	}

	/**
	 * Adapter-wide flag; the like state that getView and the click handler read is the ZAN field
	 * on each row, not this one.
	 */
	public boolean ZAN = true;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflate only when the list view has no row to recycle; a recycled view already carries
		// its holder in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_gift, null);
		}
		SubjectHolder holder = SubjectHolder.getHolder(convertView);
		GiftBean.Rows subject = list.get(position);

		holder.tv_gift_title.setText(subject.suggest_title);// 设置标题

		ImageLoader.getInstance().displayImage(subject.smallImgPath,
				holder.iv_gift_image, ImageLoaderCfg.default_options);// 设置图片

		// 设置点赞开始
		if (list.get(position).ZAN) {
			// Liked rows get the pressed icon and an orange count, unliked rows the normal icon
			// and grey; the click handler paints the same pairs so both paths agree.
			holder.iv_gift_zan.setImageResource(R.drawable.recommend_xihuan_pressed);
			holder.tv_gift_titlecount.setTextColor(Color.parseColor("#ff9900"));
		} else {
			holder.iv_gift_zan.setImageResource(R.drawable.recommend_xihuan_nomal);
			holder.tv_gift_titlecount.setTextColor(Color.parseColor("#cccccc"));
		}

		// like_count must be an integer string or parseInt throws NumberFormatException; the text
		// set here is replaced further down by the raw like_count.
		holder.tv_gift_titlecount.setText(Integer.parseInt(list.get(position).like_count) + "");
		// 设置点赞结束

		setZanClick(holder, position);

		// This raw string is what the row shows until the next tap.
		holder.tv_gift_titlecount.setText(subject.like_count);// 点赞数
		// segment1 to segment3 must be non-null because isEmpty is called directly; an empty one
		// hides its label with GONE, and a non-empty one is set VISIBLE again since a recycled row
		// may have hidden it.
		if (!subject.segment1.isEmpty()) {
			holder.tv_gift_desccount0.setVisibility(View.VISIBLE);
			holder.tv_gift_desccount0.setText(subject.segment1);// 搭配
		} else {
			holder.tv_gift_desccount0.setVisibility(View.GONE);
		}

		if (!subject.segment2.isEmpty()) {
			holder.tv_gift_desccount1.setVisibility(View.VISIBLE);
			holder.tv_gift_desccount1.setText(subject.segment2);// 搭配
		} else {
			holder.tv_gift_desccount1.setVisibility(View.GONE);
		}

		if (!subject.segment3.isEmpty()) {
			holder.tv_gift_desccount2.setVisibility(View.VISIBLE);
			holder.tv_gift_desccount2.setText(subject.segment3);// 搭配
		} else {
			holder.tv_gift_desccount2.setVisibility(View.GONE);
		}

		holder.tv_gift_desc.setText(subject.item_content);// 描述

		return convertView;
	}

	/*
	 * 
	 * 设置点赞取消点赞功能
	 */
	private void setZanClick(final SubjectHolder holder, final int position) {
		// setOnClickListener replaces whatever listener a recycled view carried, so the captured
		// position matches the row now bound.
		holder.iv_gift_zan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// The list changes before any request is sent and the task result is ignored, so
				// the count moves whatever the server answers. Example: like_count "12" with ZAN
				// true becomes "11", ZAN false, and a cancel request goes out.
				if (list.get(position).ZAN) {
					// 改变图片 数量
					holder.iv_gift_zan
							.setImageResource(R.drawable.recommend_xihuan_nomal);
					holder.tv_gift_titlecount.setTextColor(Color
							.parseColor("#cccccc"));
					int zan = Integer.parseInt(list.get(position).like_count) - 1;
					list.get(position).like_count = zan + "";
					list.get(position).ZAN = false;
					// 取消点赞
					new AsyncTask<String, Integer, String>() {
						private String strUser;

						// Runs off the UI thread after onPreExecute, so strUser is already set;
						// the URL joins Url.Uli, the endpoint path, the row's _id and the user.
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
							// Reads the cached user on the UI thread before the background work
							// starts; an empty string is sent if none is cached.
							strUser = CacheUtils.getString(
									UliApplication.getContext(), "strUser", "");
							super.onPreExecute();
						}

						protected void onPostExecute(String result) {
							super.onPostExecute(result);
						}
					}.execute();
				} else {
					holder.iv_gift_zan
							.setImageResource(R.drawable.recommend_xihuan_pressed);
					holder.tv_gift_titlecount.setTextColor(Color
							.parseColor("#ff9900"));
					// Mirror of the branch above: "11" with ZAN false becomes "12", ZAN true, and
					// an up-vote request goes out.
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
				// Shows the new count for whichever branch ran.
				holder.tv_gift_titlecount.setText(Integer.parseInt(list.get(position).like_count) + "");
			}
		});
	}

	static class SubjectHolder {
		ImageView iv_gift_image, iv_gift_zan;
		TextView tv_gift_title, tv_gift_titlecount, tv_gift_desccount0,
				tv_gift_desccount1, tv_gift_desccount2, tv_gift_desc;

		public SubjectHolder(View convertView) {
			iv_gift_image = (ImageView) convertView
					.findViewById(R.id.iv_gift_image);
			iv_gift_zan = (ImageView) convertView
					.findViewById(R.id.iv_gift_zan);
			tv_gift_title = (TextView) convertView
					.findViewById(R.id.tv_gift_title);
			tv_gift_titlecount = (TextView) convertView
					.findViewById(R.id.tv_gift_titlecount);
			tv_gift_desccount0 = (TextView) convertView
					.findViewById(R.id.tv_gift_desccount0);
			tv_gift_desccount1 = (TextView) convertView
					.findViewById(R.id.tv_gift_desccount1);
			tv_gift_desccount2 = (TextView) convertView
					.findViewById(R.id.tv_gift_desccount2);
			tv_gift_desc = (TextView) convertView
					.findViewById(R.id.tv_gift_desc);
		}

		/**
		 * Caching the holder in the view's tag means findViewById runs once per inflated view, not
		 * on every getView call.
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
