/*
 * Renders each recommendation row as a picture, a price, a price note and a content text, with a
 * frame image shown over the picture only for rows whose active_onhand is "0". getView reuses a
 * recycled row when it is given one and finds that row's views only once, through a SubjectHolder
 * kept in the view's tag. It then sizes both images from the shared static width and fills them
 * from the row at that position.
 */
package com.norvavik.yougo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendDetailBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LeftRecommendDetailAdapter extends BasicAdapter<RecommendDetailBean.Rows>{
	
	/**
	 * Static, so every instance shares one value, and the last adapter constructed sets the image
	 * height for all of them.
	 */
	static int width;
	
	public LeftRecommendDetailAdapter(Context context,
			ArrayList<RecommendDetailBean.Rows> list,int width) {
		super(context, list);
		
		LeftRecommendDetailAdapter.width=width;
	
	}
	
	public boolean ZAN=true;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_leftrecommenddetail,
					null);
		}

		SubjectHolder holder = SubjectHolder.getHolder(convertView);

		RecommendDetailBean.Rows subject = list.get(position);
		
		// The cast assumes the image's parent in the layout is a FrameLayout; any other parent
		// type would make this throw ClassCastException.
		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) holder.iv_recommennddetail_image

				.getLayoutParams();
		// Only the height changes: a width of 360 gives an image 360 pixels tall, because
		// multiplying an int by 1.0 and casting back leaves it unchanged.
		mLayoutParams.height = (int) (width * 1.0);
		
		holder.iv_recommennddetail_image.setLayoutParams(mLayoutParams);
		
		// The frame image gets the same height so that it lines up with the picture it covers.
		FrameLayout.LayoutParams mLayoutParams2 = (FrameLayout.LayoutParams) holder.iv_recommennddetail_kuang

				.getLayoutParams();
		mLayoutParams2.height = (int) (width * 1.0);
		
		holder.iv_recommennddetail_kuang.setLayoutParams(mLayoutParams2);
		
		ImageLoader.getInstance().displayImage(subject.imgPath, holder.iv_recommennddetail_image,ImageLoaderCfg.default_options_2);
		holder.tv_recommennddetail_jiage.setText(subject.sale_price);
		
		holder.tv_recommennddetail_jiagedesc.setText(subject.remark);
		holder.tv_recommennddetail_qiandesc.setText(subject.item_content);
		
		// Both branches are needed because rows are recycled: without the else, a view that showed
		// the frame for one row would keep showing it for the next.
		if ("0".equals(list.get(position).active_onhand)) {
			holder.iv_recommennddetail_kuang.setVisibility(View.VISIBLE);
		}else{
			holder.iv_recommennddetail_kuang.setVisibility(View.GONE);
		}

		
		
		
		return convertView;
	}

	static class SubjectHolder {

		ImageView iv_recommennddetail_image;
		
		ImageView iv_recommennddetail_kuang;
		
		WebView wv_recommennddetail_desc;
		
		private TextView tv_recommennddetail_jiage;
		
		private TextView tv_recommennddetail_jiagedesc;
		
		private TextView tv_recommennddetail_qiandesc;

		public SubjectHolder(View convertView) {

			iv_recommennddetail_image = (ImageView) convertView.findViewById(R.id.iv_image);
			iv_recommennddetail_kuang = (ImageView) convertView.findViewById(R.id.iv_kuang);
			wv_recommennddetail_desc = (WebView) convertView.findViewById(R.id.wv_desc);
			tv_recommennddetail_jiage =(TextView) convertView.findViewById(R.id.tv_jiage);
			tv_recommennddetail_jiagedesc=(TextView) convertView.findViewById(R.id.tv_jiagedesc);
			tv_recommennddetail_qiandesc=(TextView) convertView.findViewById(R.id.tv_qiandesc);
			
		}

		/**
		 * Checks the tag first, so findViewById runs only once per inflated row; a view without a
		 * tag gets a new holder attached to it.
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
