/*
 * Shows a grid of eight category tiles. Tapping a tile shows that tile's label as a toast. Both
 * the back image and the hardware back key start MainActivity and finish this screen. setUpData
 * can build one Tag per entry of titles into mTags.
 */
package com.norvavik.yougo.ui.activity.left;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.tagview.Tag;
import com.norvavik.yougo.tagview.TagListView;
import com.norvavik.yougo.tagview.TagView;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainLeftActivity extends Activity implements OnClickListener {

	private ImageView iv_mainleft_fanhui;
	private GridView gv_mainleft_gridview;
	private TagListView mTagListView;
	private final List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * setUpData turns each entry into a Tag whose id is the entry's index.
	 */
	private final String[] titles = { "安全必备", "音乐", "父母学", "上班族必备","360手机卫士", "QQ" };
	public TagView temp;

	/**
	 * textList and imageId are parallel arrays of eight entries. getCount uses the length of
	 * imageId while getView indexes textList, so the two lengths must stay equal.
	 */
	private String[] textList = { "科技电子", "家居百货", "美妆用品", "健康保健",
			"科技电子", "家居百货", "美妆用品", "健康保健" };
	private int[] imageId = { R.drawable.xingzuo1, R.drawable.xingzuo2,
			R.drawable.xingzuo3, R.drawable.xingzuo4,
			R.drawable.xingzuo5, R.drawable.xingzuo6, R.drawable.xingzuo7, R.drawable.xingzuo8 };

	private String guige1, guige2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mainleft);
		init();
		gv_mainleft_gridview.setAdapter(new Myadapter());
		gv_mainleft_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				// Positions 0 to 7 each show the matching textList entry; any other position shows
				// nothing.
				switch (position) {
				case 0:
					ToastUtil.showToast(textList[position]);
					break;
				case 1:
					ToastUtil.showToast(textList[position]);
					break;
				case 2:
					ToastUtil.showToast(textList[position]);
					break;
				case 3:
					ToastUtil.showToast(textList[position]);
					break;
				case 4:
					ToastUtil.showToast(textList[position]);
					break;
				case 5:
					ToastUtil.showToast(textList[position]);
					break;
				case 6:
					ToastUtil.showToast(textList[position]);
					break;
				case 7:
					ToastUtil.showToast(textList[position]);
					break;
				}
			}
		});
	}

	private void init() {
		iv_mainleft_fanhui = (ImageView) findViewById(R.id.iv_mainleft_fanhui);
		iv_mainleft_fanhui.setOnClickListener(this);
		gv_mainleft_gridview = (GridView) findViewById(R.id.gv_mainleft_gridview);
	}

	/**
	 * Each call appends six new checked tags, so calling it twice leaves duplicates in mTags.
	 */
	private void setUpData() {
		for (int i = 0; i < titles.length; i++) {
			final Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(titles[i]);
			mTags.add(tag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mainleft_fanhui:

			// Starts MainActivity and then finishes, so this screen is not left underneath it.
			Intent intent = new Intent(MainLeftActivity.this, MainActivity.class);

			startActivity(intent);

			finish();

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event counts; repeats from a held key fall through.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
			return true;

		}
		// Other keys return false without calling the superclass handler.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class Myadapter extends BaseAdapter {

		public int getCount() {
			return imageId.length;
		}

		public Object getItem(int position) {
			return imageId[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new tile on every call and ignores convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View item_gifts_grid = View.inflate(
					UliApplication.getContext(),
					R.layout.mainleft_gridview, null);
			ImageView item_mainleft_imageview = (ImageView) item_gifts_grid
					.findViewById(R.id.item_mainleft_imageview);

			// Lets the image view size itself to the drawable's aspect ratio.
			item_mainleft_imageview.setAdjustViewBounds(true);
			item_mainleft_imageview.setImageResource(imageId[position]);

			TextView tv_mainleft_desc = (TextView) item_gifts_grid
					.findViewById(R.id.tv_mainleft_desc);

			tv_mainleft_desc.setText(textList[position]);
			return item_gifts_grid;
		}

	}

}
