/*
 * Builds a tab with a fixed six-cell grid of labelled images, a four-page image pager, and a
 * camera icon that opens ChangeSelectPictureActivity. createSuccessView inflates the layout, fills
 * the six grid labels and starts a MyAsyncTask. That task's doInback fetches GetMindInfo and
 * parses it into minds, list and imgPicList. postTask then sets the grid adapter when the reply
 * was long enough and adds the pager in every case. A grid tap passes the tapped position and the
 * matching URL from imgPicList to ChangeWordActivity.
 */
package com.norvavik.yougo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.MindInfoBean;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.ViewPagerAndPoint;
import com.norvavik.yougo.ui.changecamera.ChangeSelectPictureActivity;
import com.norvavik.yougo.ui.chorizontal.ChangeWordActivity;
import com.norvavik.yougo.ui.chorizontal.MyGridView;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.MyAsyncTask;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private MyGridView gv_change_gridview;
	private ImageView iv_zhaoxiang;
	private LinearLayout li_change;
	/**
	 * Holds the parsed groups from GetMindInfo; it stays null when the reply is too short.
	 */
	private ArrayList<MindInfoBean> minds;
	/**
	 * Holds the image URLs of the second group in minds, in order; grid position i opens URL i.
	 */
	private ArrayList<String> imgPicList;
	/**
	 * Six grid labels, one per drawable in Myadapter.imageId; getView indexes both lists by
	 * position, so the two must stay the same length.
	 */
	private ArrayList<String> wenziStrings;
	/**
	 * Holds the groups flattened in order, each group's title followed by its infos. Two groups
	 * with 3 and 2 infos give 7 entries.
	 */
	private ArrayList<Object> list=new ArrayList<>();

	@Override
	protected View createSuccessView() {
		view = View.inflate(getActivity(), R.layout.fragment_change, null);
		iv_zhaoxiang = (ImageView) view.findViewById(R.id.iv_zhaoxiang);
		iv_zhaoxiang.setOnClickListener(this);
		li_change = (LinearLayout) view.findViewById(R.id.li_change);
		gv_change_gridview = (MyGridView) view.findViewById(R.id.gv_change_gridview);
		wenziStrings = new ArrayList<String>();
		String wenzi = "送老板";
		wenziStrings.add(wenzi);
		String wenzi1 = "亲情1";
		wenziStrings.add(wenzi1);
		String wenzi2 = "友情";
		wenziStrings.add(wenzi2);
		String wenzi3 = "爱情";
		wenziStrings.add(wenzi3);
		String wenzi4 = "亲情2";
		wenziStrings.add(wenzi4);
		String wenzi5 = "生日";
		wenziStrings.add(wenzi5);

		new MyAsyncTask() {
			private String response_xml;

			@Override
			public void preTask() {

			}

			@Override
			public void postTask() {
				// The grid gets no adapter, and so stays empty, when doInback got too short a
				// reply; the pager below is added either way.
				if (response_xml.length() > 85) {
					gv_change_gridview.setAdapter(new Myadapter());
				}
				// 初始化图片
				ArrayList<ImageView> imageViews = new ArrayList<>();
				ImageView imageView1 = new ImageView(UliApplication.getContext());
				imageView1.setBackgroundResource(R.drawable.xinyi_1);

				imageViews.add(imageView1);
				ImageView imageView2 = new ImageView(UliApplication.getContext());
				imageView2.setBackgroundResource(R.drawable.xinyi_2);
				imageViews.add(imageView2);
				ImageView imageView3 = new ImageView(UliApplication.getContext());
				imageView3.setBackgroundResource(R.drawable.xinyi_3);
				imageViews.add(imageView3);
				ImageView imageView4 = new ImageView(UliApplication.getContext());
				imageView4.setBackgroundResource(R.drawable.xinyi_4);
				imageViews.add(imageView4);

				// The pager is built from four local drawables, not from the reply.
				ViewPagerAndPoint pagerAndPoint = new ViewPagerAndPoint(UliApplication.getContext(), imageViews);
				FrameLayout frameLayout = pagerAndPoint.setViewPagerAndPoint();
				li_change.addView(frameLayout);
			}

			@Override
			public void doInback() {
				response_xml = HttpHelper.get(Url.Uli + "WebService.asmx/GetMindInfo");
				// Uses the same length limit as postTask and keeps the text between the first 76
				// and the last 9 characters. A 100-character reply gives substring(76, 91), which
				// is 15 characters.
				if (response_xml.length() > 85) {
					String response1 = response_xml.substring(76, response_xml.length() - 9);
					System.out.println("response1贺卡 " + response1);
					minds = (ArrayList<MindInfoBean>) JsonUtil.parseJsonToList(response1,
							new TypeToken<List<MindInfoBean>>() {
							}.getType());

					if (minds != null && minds.size() > 0) {
						for (int i = 0; i < minds.size(); i++) {
							MindInfoBean info=minds.get(i);
							list.add(info.title);
							ArrayList<MindInfoBean.MindInfo> infos = info.infos;
							list.addAll(infos);
						}
					}
					imgPicList = new ArrayList<>();
					// Needs at least two groups, since only minds.get(1) supplies the grid URLs.
					if (minds != null && minds.size() > 1) {
						for (int i = 0; i < minds.get(1).infos.size(); i++) {
							imgPicList.add(minds.get(1).infos.get(i).imgPath);
							System.out.println("imgPicList.imgPath =" + imgPicList.get(i));
						}
					}
				}

			}
		}.exeuted();
		gv_change_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes both the six grid cells and imgPicList. A cell past its end,
				// or with an empty URL, opens nothing.
				String position_chuanurl = position < imgPicList.size() ? imgPicList.get(position) : "";
				if (position_chuanurl.length() > 0) {
					Intent intent = new Intent(UliApplication.getContext(), ChangeWordActivity.class);
					intent.putExtra("position_chuan", position);
					intent.putExtra("position_chuanurl", position_chuanurl);
					startActivity(intent);
				}

			}
		});

		return view;
	}

	@Override
	protected Object loadData() {
		// Returns the inflated view, which is null until createSuccessView has run.
		return view;
	}

	private ImageView getViewPager() {
		ImageView imageView = new ImageView(UliApplication.getContext());
		imageView.setBackgroundResource(R.drawable.ic_launcher);

		return imageView;
	}

	@Override
	public void onClick(View v) {
		ToastUtil.showToast("点击了照相机");
		Intent intent = new Intent(UliApplication.getContext(), ChangeSelectPictureActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows six fixed cells, each pairing imageId[i] with wenziStrings[i]; the reply only decides
	 * whether this adapter is set at all.
	 */
	private class Myadapter extends BaseAdapter {
		int[] imageId = new int[] { R.drawable.heka_1, R.drawable.heka_2, R.drawable.heka_3, R.drawable.heka_4,
				R.drawable.heka_5, R.drawable.heka_6, };

		@Override
		public int getCount() {
			return imageId.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell on each call rather than reusing convertView.
			View view = View.inflate(UliApplication.getContext(), R.layout.fragment_gridview, null);
			ImageView item_home_imageview = (ImageView) view.findViewById(R.id.item_change_imageview);
			TextView item_change_textview = (TextView) view.findViewById(R.id.item_change_textview);
			item_change_textview.setText(wenziStrings.get(position));
			item_home_imageview.setAdjustViewBounds(true);
			item_home_imageview.setImageResource(imageId[position]);
			return view;
		}

	}

}
