/*
 * Lets the user pick a caption for a picture. The Intent supplies a category number and a picture
 * URL, the category selects five preset message lines, and a horizontal list pairs each line with
 * a thumbnail of that same URL. Tapping an item copies its line into the editable field. The
 * next-step button captures the fl_screen layout through ViewUtil, stores it in Bitmap_chuan and
 * opens SeePicActivity with the typed text. onCreate must fill idss before calling initUI, which
 * reads idss.get(1) and hands idss to the adapter.
 */
package com.norvavik.yougo.ui.chorizontal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChangeWordActivity extends Activity implements OnClickListener {

	// 横向列表
	HorizontalListView hListView;
	// 定义自定义Adapater
	HorizontalListViewAdapter hListViewAdapter;
	// 图片展示
	ImageView previewImg;
	// 缓存上个一图片的View
	View olderSelectView = null;
	// 压缩后的截屏图片
	private Bitmap bitmap;
	private TextView tv_changeword_xiayibu;
	private ImageView iv_changeword_fanhui;
	private EditText et_changeword_shuru;
	private Bitmap printScreen;
	// 根据文字输入改变的截屏图片
	private LinearLayout fl_screen;
	// 相框
	private ImageView love_kuang;
	private int[] imageIds;
	private int[] mThumbIds;
	// 接受的图片的位置
	private int position_chuan;
	/**
	 * Five copies of the one received URL, one per list item, so every thumbnail shows the same
	 * picture beside a different message.
	 */
	private ArrayList<String> ids;
	// 接受的图片的链接
	private String stringurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changeword);

		previewImg = (ImageView) findViewById(R.id.image_preview);
		// 获取传过来的位置和图片地址
		Intent intent = getIntent();
		// Both extras come from getExtras(), which is null when the Intent carries no extras at
		// all. A missing position_chuan key alone reads as 0 and picks the first category.
		position_chuan = intent.getExtras().getInt("position_chuan");
		stringurl = intent.getExtras().getString("position_chuanurl");
		System.out.println("stringurl ="+stringurl);
		ids = new ArrayList<String>();
		// The count 5 matches the five entries each idss branch adds. The adapter therefore gets
		// lists of equal length, and any tapped position 0–4 is valid in both.
		for (int j = 0; j < 5; j++) {
			ids.add(stringurl);
		}
		
		for (int j = 0; j < 5; j++) {
			System.out.println(ids.get(j));
		}
		
		// Each branch puts a single space at index 0 as the blank choice, then four preset lines.
		// For a position_chuan outside 0–5 no branch runs, idss stays null and initUI fails with
		// NullPointerException.
		if (position_chuan == 0) {

			idss = new ArrayList<String>();
			String string = " ";
			idss.add(string);
			String string1 = "心怀感恩，永续前进~谢谢这么长时间的支持和鼓励~";
			idss.add(string1);
			String string2 = "很想给您一个大大的拥抱，但臣妾做不到呢……祝身体倍儿棒，吃嘛嘛香，天天开心~";
			idss.add(string2);
			String string3 = "喜欢就是这样，祝您每天开心！";
			idss.add(string3);
			String string4 = "呦呦呦！嘿嘿嘿！喂喂喂！小的给您请安啦~！";
			idss.add(string4);
		}
		else if (position_chuan == 1) {
			idss = new ArrayList<String>();
			String string = " ";
			idss.add(string);
			String string1 = "今天加餐，想吃啥，微信我！";
			idss.add(string1);
			String string2 = "大手牵小手，幸福一起走 ";
			idss.add(string2);
			String string3 = "永远爱你们，永远，永远，永远……永远！";
			idss.add(string3);
			String string4 = "您陪我长大，我陪您变老~！妈妈我爱你~！";
			idss.add(string4);
		}
		else if (position_chuan == 2) {
			idss = new ArrayList<String>();
			String string = " ";
			idss.add(string);
			String string1 = "天涯何处无芳草，身边哥们儿就挺好~有你，真好~";
			idss.add(string1);
			String string2 = "万水千山总是情，让我们放放感情，好好学习行不行~祝每天快乐！";
			idss.add(string2);
			String string3 = "我懂搞笑，你懂开心~有你有我才会天天快乐！";
			idss.add(string3);
			String string4 = "Hey~girl！一定要开心哟！";
			idss.add(string4);
		}
		else if (position_chuan == 3) {
			idss = new ArrayList<String>();
			String string = " ";
			idss.add(string);
			String string1 = "最近表现不错，很是讨我欢喜，哀家赏你今晚一同观影，我带着你，你带着钱~！";
			idss.add(string1);
			String string2 = "你若安好，便是晴天~老公辛苦了~! ";
			idss.add(string2);
			String string3 = "做人，最重要的就是识时务，懂人情，领导，想要啥，请指示！";
			idss.add(string3);
			String string4 = "你是疯儿我是傻，缠缠绵绵走天涯~么么哒~";
			idss.add(string4);
		}
		else if (position_chuan == 4) {
			idss = new ArrayList<String>();
			String string = " ";
			idss.add(string);
			String string1 = "哦~爸！撒浪嘿~~~~";
			idss.add(string1);
			String string2 = "现在160斤，但还是很想像小时候骑到您的肩膀上~现在明白您的辛苦……爸，好爱你~ ";
			idss.add(string2);
			String string3 = "老爸，我！爱！你！";
			idss.add(string3);
			String string4 = "下辈子还给您做儿子（闺女）！爱您~";
			idss.add(string4);
		}
		else if (position_chuan == 5) {
			idss = new ArrayList<String>();
			String string = " ";
			idss.add(string);
			String string1 = "生快，快生！我压岁钱都备好了~";
			idss.add(string1);
			String string2 = "生命是阿姨给你最好的礼物，你把这礼物收藏的挺好的~加油~生日快乐！ ";
			idss.add(string2);
			String string3 = "曾经你如苹果般清新、樱桃般粉嫩，现在你是番茄，年龄越来越大，不要再把自己当水果了……生日快乐！";
			idss.add(string3);
			String string4 = "宝贝！宝贝！宝贝！上架那么久了，怎么还没有人拍你呢？哈哈哈~好女不愁嫁，亲爱的，生日快乐~";
			idss.add(string4);
		}

		// 展示图片
		ImageLoader.getInstance().displayImage(stringurl, previewImg, ImageLoaderCfg.default_options);
		// 初始化控件
		initUI();

		// 空的异步任务
		new AsyncTask<String, Integer, String>() {
			protected String doInBackground(String... params) {

				return null;
			};

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

			}

		}.execute();

	}

	// drawable 到bitmap的转换
	public Bitmap drawableToBitmap(Drawable drawable) {
		// Drawables with no intrinsic size report -1 here, and createBitmap then throws
		// IllegalArgumentException.
		int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
		int height = drawable.getIntrinsicHeight();
		// A drawable that is not fully opaque needs the alpha channel of ARGB_8888. An opaque one
		// fits in RGB_565, which uses half the bytes per pixel.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565; // 取 drawable 的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
		// A drawable's bounds start as an empty rectangle, so it would draw nothing; they are set
		// to cover the whole canvas.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把 drawable 内容画到画布中
		return bitmap;
	}

	// 初始化UI
	public void initUI() {

		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		love_kuang = (ImageView) findViewById(R.id.love_kuang);
		et_changeword_shuru =  (EditText) findViewById(R.id.et_changeword_shuru);
		fl_screen =  (LinearLayout) findViewById(R.id.fl_screen);

		iv_changeword_fanhui = (ImageView) findViewById(R.id.iv_changeword_fanhui);
		tv_changeword_xiayibu = (TextView) findViewById(R.id.tv_changeword_xiayibu);
		tv_changeword_xiayibu.setOnClickListener(this);
		iv_changeword_fanhui.setOnClickListener(this);
		// Starts the field on the first real message at index 1, skipping the blank entry at index
		// 0.
		et_changeword_shuru.setText(idss.get(1));
		hListViewAdapter = new HorizontalListViewAdapter(
				getApplicationContext(), ids, idss);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 图片点击
				et_changeword_shuru.setText(idss.get(position));
				hListViewAdapter.setSelectIndex(position);
			}
		});
	}

	/**
	 * Message lines for the chosen category, with index 0 a single space. onCreate fills it before
	 * initUI, and both the adapter and the item listener read it.
	 */
	private ArrayList<String> idss;

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_changeword_fanhui:
			finish();
			break;
		case R.id.tv_changeword_xiayibu:
		
			Bitmap_chuan bitmap_chuan = new Bitmap_chuan();
			// 截屏
			printScreen = ViewUtil.printScreen(fl_screen);
			String shurustring = et_changeword_shuru.getText().toString();

			bitmap = ViewUtil.comp(printScreen);
			bitmap_chuan.setmInsertPicture(bitmap);

			Bundle b = new Bundle();
			Intent intent = new Intent(ChangeWordActivity.this,
					SeePicActivity.class);
			b.putString("shurustring", shurustring);
			intent.putExtras(b);
			startActivity(intent);

			// Finishing removes this screen from the back stack once SeePicActivity has been
			// started.
			finish();
			break;
		default:
			break;
		}

	}
}
