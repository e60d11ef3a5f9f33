/*
 * Shows the first picture path from the launching Intent as a preview and lets the user pick one
 * of five frame drawables from a horizontal list. The next-step button captures the
 * fl_changepic_screen layout through ViewUtil, stores the result in Bitmap_chuan and opens
 * SeePicActivity with the typed text. initUI must run before the preview is set, because it binds
 * iv_changepic_preview and the other views. The picture travels through Bitmap_chuan, while the
 * Intent carries only the text under the key shurustring.
 */
package com.norvavik.yougo.ui.chorizontal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.Bitmap_chuan;
import com.norvavik.yougo.util.ViewUtil;

import java.util.ArrayList;

public class ChangePicActivity extends Activity implements OnClickListener {

	/**
	 * Extra key under which the caller puts an ArrayList of picture path strings.
	 */
	public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
	// 横向列表
	HorizontalListView hListView;
	// 定义自定义Adapater
	HorizontalListViewAdapter_2 hListViewAdapter;
	// 图片展示
	ImageView iv_changepic_preview;
	// 缓存上个一图片的View
	View olderSelectView = null;
	// 压缩后的截屏图片
	private Bitmap bitmap;
	private TextView tv_changepic_xiayibu;
	private ImageView iv_changepic_fanhui;
	private EditText et_changepic_shuru;
	// 根据文字输入改变的截屏图片
	private LinearLayout fl_changepic_screen;
	// 相框
	private ImageView iv_changepic_kuang;
	private ArrayList<String> selectedPicture = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepic);
		initUI();

		// 获取传过来的地址数组
		Intent intent = getIntent();
		// The extra must be a non-empty ArrayList<String>: a missing extra makes size() throw
		// NullPointerException, and an empty list makes get(0) throw. Only the first path is
		// previewed.
		selectedPicture = (ArrayList<String>) intent
				.getSerializableExtra(INTENT_SELECTED_PICTURE);
		System.out.println("selectedPicture ="+selectedPicture.size());
		System.out.println("selectedPicture = "+selectedPicture.get(0));
		System.out.println("将传过来的地址图片进行压缩");
		// 将传过来的地址图片进行压缩
		Bitmap bitmap = ViewUtil.getimage(selectedPicture.get(0));
		iv_changepic_preview.setImageBitmap(bitmap);
		
	}

	// 初始化UI
	public void initUI() {

		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		iv_changepic_preview = (ImageView) findViewById(R.id.iv_changepic_preview);
		et_changepic_shuru = (EditText) findViewById(R.id.et_changepic_shuru);
		fl_changepic_screen = (LinearLayout) findViewById(R.id.fl_changepic_screen);
		iv_changepic_kuang = (ImageView) findViewById(R.id.iv_changepic_kuang);

		tv_changepic_xiayibu = (TextView) findViewById(R.id.tv_changepic_xiayibu);
		tv_changepic_xiayibu.setOnClickListener(this);

		// 返回按钮
		iv_changepic_fanhui = (ImageView) findViewById(R.id.iv_changepic_fanhui);
		iv_changepic_fanhui.setOnClickListener(this);

		// Final so the anonymous item listener can read it. The adapter is built from the same
		// array, so a tapped position 0–4 maps straight to the frame drawable shown at that
		// position.
		final int[] imageIds = new int[] {
				R.drawable.xiangkuang_1, R.drawable.xiangkuang_2,
				R.drawable.xiangkuang_3, R.drawable.xiangkuang_4,
				R.drawable.xiangkuang_5,

		};

		hListViewAdapter = new HorizontalListViewAdapter_2(
				getApplicationContext(), imageIds);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 图片点击
				iv_changepic_kuang.setImageResource(imageIds[position]);
				// Records the chosen item in the adapter, and the refresh below redraws the list
				// so the selection shows.
				hListViewAdapter.setSelectIndex(position);
				hListViewAdapter.notifyDataSetChanged();
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 下一步按钮
		case R.id.tv_changepic_xiayibu:
			String shurustring = et_changepic_shuru.getText().toString();
			// 截屏
			Bitmap printScreen = ViewUtil.printScreen(fl_changepic_screen);
			// The processed capture goes to Bitmap_chuan because SeePicActivity reads the picture
			// from there, not from the Intent.
			bitmap = ViewUtil.comp(printScreen);

			Bitmap_chuan bitmap_chuan = new Bitmap_chuan();
			bitmap_chuan.setmInsertPicture(bitmap);

			Bundle b = new Bundle();
			// 准备传参数值
			Intent intent = new Intent(ChangePicActivity.this,
					SeePicActivity.class);
			b.putString("shurustring", shurustring);
			intent.putExtras(b);
			// 启动Intent
			startActivity(intent);

			// Finishing drops this screen from the back stack, so leaving SeePicActivity does not
			// return here.
			finish();
			break;
		// 返回按钮
		case R.id.iv_changepic_fanhui:
			finish();
			break;
		default:
			break;
		}

	}
}
