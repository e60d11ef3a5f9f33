/*
 * Shows a recommendation detail list where row 0 is the subject header and every later row is an
 * item, both sharing one row layout whose two sections are switched on and off. The header gets a
 * title, image, up to three text segments and an HTML body in a WebView, while item rows get name,
 * price, remark and content. Each row's like icon and count come from the row's ZAN flag and
 * like_count string. A tap flips the flag, adjusts the count in the row object at once, and then
 * sends an UpVote or CancelUpVote GET on a background AsyncTask. SubjectHolder caches the child
 * view lookups in each row view's tag.
 */
package com.norvavik.yougo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendDetailBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * 推荐详情
 * RecommendDetailAdapter
 */
public class RecommendDetailAdapter extends BasicAdapter<RecommendDetailBean.Rows> {

	/**
	 * The context and list go to BasicAdapter, and getView and the click handlers read them as the
	 * inherited fields context and list.
	 */
	public RecommendDetailAdapter(Context context,
			ArrayList<RecommendDetailBean.Rows> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row layout is inflated only when no recycled view is offered; a recycled view already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_recommenddetail, null);
		}
		SubjectHolder holder = SubjectHolder.getHolder(convertView);
		// Recycled views can come from either kind of row, so each branch sets the visibility of
		// both sections rather than relying on the layout defaults.
		if (position == 0) {
				RecommendDetailBean.Rows subject = list.get(position);
				holder.tv_recommennddetail_qiandesc.setVisibility(View.GONE);
				holder.ll_recommenddetail_qian.setVisibility(View.GONE);
				
				holder.wv_recommennddetail_desc.setVisibility(View.VISIBLE);
				holder.ll_recommenddetail_hou.setVisibility(View.VISIBLE);

				holder.tv_recommennddetail_title.setText(subject.suggest_title);
				ImageLoader.getInstance().displayImage(subject.imgPath,
						holder.iv_recommennddetail_image,
						ImageLoaderCfg.default_options_2);
				// An empty segment hides its view, so a recycled header never shows text left over
				// from an earlier bind.
				if(!subject.segment1.isEmpty()){
					holder.tv_recommennddetail_desccount0.setText(subject.segment1);
					holder.tv_recommennddetail_desccount0.setVisibility(View.VISIBLE);
				}else{
					holder.tv_recommennddetail_desccount0.setVisibility(View.GONE);
				}
				if(!subject.segment2.isEmpty()){
					holder.tv_recommennddetail_desccount1.setText(subject.segment2);
					holder.tv_recommennddetail_desccount1.setVisibility(View.VISIBLE);
				}else{
					holder.tv_recommennddetail_desccount1.setVisibility(View.GONE);
				}
				if(!subject.segment3.isEmpty()){
					holder.tv_recommennddetail_desccount2.setText(subject.segment3);
					holder.tv_recommennddetail_desccount2.setVisibility(View.VISIBLE);
				}else{
					holder.tv_recommennddetail_desccount2.setVisibility(View.GONE);
				}
				
				holder.tv_recommennddetail_titlecount.setText(subject.like_count);
				
				String html = subject.html_content;
				// replaceAll takes a regex, but none of these patterns has special characters, so
				// each works as a literal. For example, "&lt;p&gt;" becomes "<p>" and "&amp;nbsp;"
				// becomes a space.
				html=html.replaceAll("&lt;", "<");
				html=html.replaceAll("&gt;", ">");
				// Double quotes and tildes both become single quotes before the markup is handed
				// to the WebView.
				html=html.replaceAll("\"", "'");
				html=html.replaceAll("~","'");
				html=html.replaceAll("&amp;nbsp;", " ");
				
				// Scripts in the body stay disabled, and the markup loads with a null base URL as
				// UTF-8 text.
				holder.wv_recommennddetail_desc.getSettings().setJavaScriptEnabled(false);    
				holder.wv_recommennddetail_desc.getSettings().setDefaultTextEncodingName("UTF-8");
				holder.wv_recommennddetail_desc.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				
				if(list.get(position).ZAN){
					holder.iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_pressed);
					holder.tv_recommennddetail_titlecount.setTextColor(Color.parseColor("#ff9900"));
				}else{
					holder.iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_nomal);
					holder.tv_recommennddetail_titlecount.setTextColor(Color.parseColor("#cccccc"));
				}
				
				// The count goes through parseInt and back to text, so like_count must hold a
				// plain integer; for example "007" is shown as "7", and a non-numeric value throws
				// NumberFormatException.
				holder.tv_recommennddetail_titlecount.setText(Integer.parseInt(list.get(position).like_count)+"");
				
				setZanClick(holder, position);
		}else {
			RecommendDetailBean.Rows subject = list.get(position);
			holder.wv_recommennddetail_desc.setVisibility(View.GONE);
			holder.ll_recommenddetail_hou.setVisibility(View.GONE);
			
			holder.tv_recommennddetail_qiandesc.setVisibility(View.VISIBLE);
			holder.ll_recommenddetail_qian.setVisibility(View.VISIBLE);
			
			holder.tv_recommennddetail_title.setText(subject.item_name);
			ImageLoader.getInstance().displayImage(subject.imgPath,
					holder.iv_recommennddetail_image,
					ImageLoaderCfg.default_options_2);
			
			holder.tv_recommennddetail_jiage.setText(subject.sale_price);
			holder.tv_recommennddetail_jiagedesc.setText(subject.remark);
			holder.tv_recommennddetail_titlecount.setText(subject.like_count);
			holder.tv_recommennddetail_qiandesc.setText(subject.item_content);
		}
		
		// For every row the like icon and count color follow ZAN: the pressed icon with orange
		// text when liked, otherwise the normal icon with grey text.
		if(list.get(position).ZAN){
			holder.iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_pressed);
			holder.tv_recommennddetail_titlecount.setTextColor(Color.parseColor("#ff9900"));
		}else{
			holder.iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_nomal);
			holder.tv_recommennddetail_titlecount.setTextColor(Color.parseColor("#cccccc"));
		}
		
		holder.tv_recommennddetail_titlecount.setText(Integer.parseInt(list.get(position).like_count)+"");
		
		// The listener is attached on every bind, so a recycled view's icon always acts on the
		// position it currently shows.
		setZanClick(holder, position);
		
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated view rather than on every
	 * bind.
	 */
	static class SubjectHolder {
		ImageView iv_recommennddetail_image;//图片
		ImageView iv_recommend_zan;//喜欢
		TextView tv_recommennddetail_title;//标题
		TextView tv_recommennddetail_titlecount;//喜欢个数
		TextView tv_recommennddetail_desccount0;//第一句话
		TextView tv_recommennddetail_desccount1;//第二句话
		TextView tv_recommennddetail_desccount2;//第三句话
		WebView wv_recommennddetail_desc;//详情
		
		
		private TextView tv_recommennddetail_qiandesc;
		private LinearLayout ll_recommenddetail_qian;
		private TextView tv_recommennddetail_jiage;
		private TextView tv_recommennddetail_jiagedesc;
		private LinearLayout ll_recommenddetail_hou;

		/**
		 * Both sections' views are looked up together because getView decides per position which
		 * section to show.
		 */
		public SubjectHolder(View convertView) {
			iv_recommennddetail_image = (ImageView) convertView
					.findViewById(R.id.iv_recommennddetail_image);
			iv_recommend_zan = (ImageView) convertView
					.findViewById(R.id.iv_recommend_zan);
			tv_recommennddetail_title = (TextView) convertView
					.findViewById(R.id.tv_recommennddetail_title);
			tv_recommennddetail_titlecount = (TextView) convertView
					.findViewById(R.id.tv_recommennddetail_titlecount);
			tv_recommennddetail_desccount0 = (TextView) convertView
					.findViewById(R.id.tv_recommennddetail_desccount0);
			tv_recommennddetail_desccount1 = (TextView) convertView
					.findViewById(R.id.tv_recommennddetail_desccount1);
			tv_recommennddetail_desccount2 = (TextView) convertView
					.findViewById(R.id.tv_recommennddetail_desccount2);
			wv_recommennddetail_desc = (WebView) convertView
					.findViewById(R.id.wv_recommennddetail_desc);
			
			ll_recommenddetail_hou = (LinearLayout) convertView.findViewById(R.id.ll_recommenddetail_hou);
			
			
			tv_recommennddetail_jiage = (TextView) convertView.findViewById(R.id.tv_recommennddetail_jiage);
			tv_recommennddetail_jiagedesc = (TextView) convertView.findViewById(R.id.tv_recommennddetail_jiagedesc);
			
			tv_recommennddetail_qiandesc = (TextView) convertView.findViewById(R.id.tv_recommennddetail_qiandesc);
			
			ll_recommenddetail_qian = (LinearLayout) convertView.findViewById(R.id.ll_recommenddetail_qian);

		}
	
		/**
		 * The first call for a view builds the holder and stores it as the view's tag, and later
		 * calls reuse it.
		 */
		public static SubjectHolder getHolder(View view) {
			SubjectHolder subjectHolder = (SubjectHolder) view.getTag();
			if (subjectHolder == null) {
				subjectHolder = new SubjectHolder(view);
				view.setTag(subjectHolder);
			}
			return subjectHolder;
		}
	}
	
	
	
	public boolean ZAN=true;

	
	private void setZanClick(final SubjectHolder holder, final int position) {
		// Row 0 is the subject, liked by its _id; the other rows are items, liked by inventory_item_id.
		final String zanId = position == 0 ? "Subject?strId=" + list.get(position)._id : "?strId=" + list.get(position).inventory_item_id;
		// The click changes the row object in the list as well as the views, so a later bind shows
		// the new state.
		holder.iv_recommend_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.get(position).ZAN){
					holder.iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_nomal);
					holder.tv_recommennddetail_titlecount.setTextColor(Color.parseColor("#cccccc"));
					
					// Unliking lowers the stored count by one, for example "5" becomes "4", before
					// the server is called.
					list.get(position).like_count=(Integer.parseInt(list.get(position).like_count)-1)+"";
					
					list.get(position).ZAN=false;
					// The row data and views are already updated when the request starts, and
					// onPostExecute does nothing with the result.
					new AsyncTask<String, Integer, String>() {
						private String strUser;
						
						@Override
						protected String doInBackground(String... params) {
							System.out.println("111="+Url.Uli+"WebService.asmx/CancelUpVote"+zanId+"&strUser="+strUser);

							// For a subject with _id 42 and user u this requests Url.Uli +
							// "WebService.asmx/CancelUpVoteSubject?strId=42&strUser=u"; for an
							// item with inventory_item_id 7 the path is CancelUpVote?strId=7.
							HttpHelper.get(Url.Uli+"WebService.asmx/CancelUpVote"+zanId+"&strUser="+strUser);
							
							return null;
						}

						@Override
						protected void onPreExecute() {
							// onPreExecute runs on the UI thread before doInBackground, so strUser
							// is set before the URL is built; an empty string is used when no user
							// is cached.
							strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");
							super.onPreExecute();
						}
						
						@Override
						protected void onPostExecute(String result) {
							
							super.onPostExecute(result);
						}

					}.execute();
				}else{
					holder.iv_recommend_zan.setImageResource(R.drawable.recommend_xihuan_pressed);
					holder.tv_recommennddetail_titlecount.setTextColor(Color.parseColor("#ff9900"));
					
					
					// Liking raises the stored count by one, for example "5" becomes "6", and ZAN
					// is then set so the next tap takes the unlike branch.
					list.get(position).like_count=(Integer.parseInt(list.get(position).like_count)+1)+"";
					
					
					list.get(position).ZAN=true;
					new AsyncTask<String, Integer, String>() {
						private String strUser;
						
						@Override
						protected String doInBackground(String... params) {
							System.out.println("111="+Url.Uli+"WebService.asmx/UpVote"+zanId+"&strUser="+strUser);

							// This mirrors the unlike request, with UpVote in place of
							// CancelUpVote in front of the same strId and strUser query.
							HttpHelper.get(Url.Uli+"WebService.asmx/UpVote"+zanId+"&strUser="+strUser);
							
							return null;
						}

						@Override
						protected void onPreExecute() {
							strUser = CacheUtils.getString(UliApplication.getContext(), "strUser", "");
							super.onPreExecute();
						}
						
						@Override
						protected void onPostExecute(String result) {
							
							super.onPostExecute(result);
						}

					}.execute();
				}
				
				// After either branch the view shows the updated count, read back from the row
				// object, without waiting for the server.
				holder.tv_recommennddetail_titlecount.setText(Integer.parseInt(list.get(position).like_count)+"");
				
			}
		});
	}
	
	
	
}
