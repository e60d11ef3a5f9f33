/*
 * Shows a stack of swipeable cards filled from the GetAppHot web service, with today's month and
 * day above them. onCreate binds the views through init and then starts an AsyncTask. The task
 * writes the date first and fetches the reply into response_xml in the background. Back on the UI
 * thread it parses the reply into comeins and a parallel row list, cardData, that backs the
 * SimpleAdapter. The fling listener drops swiped rows from cardData while currentIndex counts
 * swipes, so a tap reads the matching entry of comeins and opens RecommendActivity. The right
 * button shrinks the cards to nothing and then switches to MainActivity.
 */
package com.norvavik.yougo.ui.comein;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.ComeinBean;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.activity.RecommendActivity;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardMyActivity extends Activity {
	public static final String RESPONSE_XML = "";
	public static final String IS_SPLASH_OPENED = "is_splash_opened";
	/**
	 * Shrinks the card stack to nothing; it is built in init and started by the right button.
	 */
	private ScaleAnimation scaleAnimation;
	/**
	 * Holds every parsed row and is never trimmed, so currentIndex can still index it after
	 * cardData has lost rows.
	 */
	private List<ComeinBean.Rows> comeins;
	SwipeFlingAdapterView flingContainer;
	private Button button_right;
	/**
	 * One map per card under the keys title1, title2, image and zan; its front row is removed on
	 * each swipe.
	 */
	private ArrayList<HashMap<String, String>> cardData;
	private SimpleAdapter arrayAdapter;
	private TextView tv_comeincard_title;
	private TextView tv_comeincard_desc;
	private TextView tv_comeincard_day;
	private TextView tv_comeincard_month;
	private List<ImageView> images;
	private ViewPager vp_comein_bg;
	private int index;
	private ImageView iv_comeincard_up;
	/**
	 * Counts the cards swiped away in either direction, which is also the position in comeins of
	 * the card now on top.
	 */
	private int currentIndex;
	private RelativeLayout rl_comein_bg;
	/**
	 * Counts the cards still left; it is lowered on each exit and passed to setMaxVisible.
	 */
	int dataSize;
	private Button button_zan0;

	private String response_xml;

	static void makeToast(Context ctx, String s) {
		Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Binds the card layout's button and image; any other view falls through to SimpleAdapter's
	 * own binding.
	 */
	private SimpleAdapter.ViewBinder cardViewBinder = new SimpleAdapter.ViewBinder() {
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			// A button gets a click listener that swaps in the pressed background, then falls
			// through to return false, so SimpleAdapter still sets its text from the empty zan
			// value.
			if (view instanceof Button) {
				final Button button = (Button) view;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						button.setBackgroundResource(R.drawable.comein_zan_pressed);

					}
				});

			}
			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;

				// The image comes from the row's "image" key. Returning true stops SimpleAdapter
				// from binding this view itself.
				ImageLoader.getInstance().displayImage(textRepresentation, imageView,
						ImageLoaderCfg.default_options);
				return true;
			} else
				return false;
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_mycard);
		// The container must be found before init, because the button listener set there animates
		// it.
		flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
		ButterKnife.inject(this);
		// init has to run before execute(), because onPreExecute runs on this thread at once and
		// writes to the day and month views that init finds.
		init();

		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The reply goes into the field rather than the return value; onPostExecute reads
				// it after this method finishes.
				response_xml = HttpHelper.get(Url.Uli + "WebService.asmx/GetAppHot");
				return null;
			}

			@Override
			protected void onPreExecute() {
				Time t = new Time();
				t.setToNow();
				// Time.month counts from 0, so March is 2 and shows as 3; monthDay already counts
				// from 1.
				int month = t.month + 1;
				int day = t.monthDay;
				String monthNum = month + "";
				String dayNum = day + "";
				tv_comeincard_day.setText(dayNum);
				tv_comeincard_month.setText(monthNum);
				super.onPreExecute();
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Keeps the text between the first 84 and the last 10 characters and parses it as
				// a JSON list. A 100-character reply gives substring(84, 90), six characters. A
				// reply of 94 characters or fewer shows the network toast instead.
				if (response_xml.length() > 94) {
					String response1 = response_xml.substring(84, response_xml.length() - 10);

					comeins = (List<ComeinBean.Rows>) JsonUtil.parseJsonToList(response1,
							new TypeToken<List<ComeinBean.Rows>>() {
							}.getType());

					// Row i of cardData is built from entry i of comeins, so the two lists start
					// in step.
					cardData = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < comeins.size(); i++) {
						HashMap<String, String> map = new HashMap<>();
						map.put("title1", comeins.get(i).hot_title);
						map.put("title2", comeins.get(i).item_content);
						map.put("image", comeins.get(i).imgPath);
						map.put("zan", "");
						cardData.add(map);
					}
					dataSize = cardData.size();
					// Lets every card be drawn at once; the count drops as cards exit.
					flingContainer.setMaxVisible(dataSize);
					// setAdapter builds arrayAdapter from cardData, so the container only gets an
					// adapter after this call.
					setAdapter(cardData);
					flingContainer.setAdapter(arrayAdapter);
					arrayAdapter.notifyDataSetChanged();

					flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
						@Override
						public void removeFirstObjectInAdapter() {
							Log.d("LIST", "removed object!");
							// Drops the front row, the card just swiped away; comeins keeps that
							// row.
							cardData.remove(0);
							flingContainer.setMaxVisible(dataSize);
							System.out.println("ii =" + currentIndex);
							arrayAdapter.notifyDataSetChanged();
						}

						@Override
						public void onLeftCardExit(Object dataObject) {
							// Both exits lower the visible count and advance currentIndex. After
							// two swipes currentIndex is 2, so a tap reads comeins.get(2), the
							// third row, which is now the first row of cardData.
							flingContainer.setMaxVisible(--dataSize);
							currentIndex++;

						}

						@Override
						public void onRightCardExit(Object dataObject) {
							flingContainer.setMaxVisible(--dataSize);
							currentIndex++;

						}

						@Override
						public void onAdapterAboutToEmpty(int itemsInAdapter) {

						}

						@Override
						public void onScroll(float scrollProgressPercent) {
							View view = flingContainer.getSelectedView();

							if (dataSize == 1) {
							}
						}
					});

					flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
						@Override
						public void onItemClicked(int itemPosition, Object dataObject) {
							// A header_id of "0" opens nothing; any other value passes the top
							// card's fields to RecommendActivity under the keys below.
							if (!comeins.get(currentIndex).header_id.equals("0")) {

								Bundle bundle = new Bundle();
								Intent intent = new Intent(CardMyActivity.this,
										RecommendActivity.class);

								bundle.putString("string_id", comeins.get(currentIndex)._id);
								System.out.println("string_id =" + comeins.get(currentIndex)._id);
								bundle.putString("stringbigImgPath",
										comeins.get(currentIndex).bigImgPath);
								bundle.putString("stringhtml_content",
										comeins.get(currentIndex).html_content);
								bundle.putString("stringlike_count",
										comeins.get(currentIndex).like_count);
								bundle.putString("stringsegment1",
										comeins.get(currentIndex).segment1);
								bundle.putString("stringsegment2",
										comeins.get(currentIndex).segment2);
								bundle.putString("stringsegment3",
										comeins.get(currentIndex).segment3);
								bundle.putString("stringsuggest_title",
										comeins.get(currentIndex).suggest_title);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}

					});
				} else {
					// Shown when the reply is too short to hold the list; the card stack stays
					// empty.
					ToastUtil.showToast("请检查网络");
				}

			}
		}.execute();

	}

	/*
	 * 初始化圆角卡片的adaper
	 */
	private void setAdapter(ArrayList<HashMap<String, String>> cardData) {
		// Maps the four keys, in order, onto the title, description, image and like-button views
		// of R.layout.item.
		arrayAdapter = new SimpleAdapter(this, cardData, R.layout.item,
				new String[] { "title1", "title2", "image", "zan" }, new int[] {
						R.id.tv_comeincard_title, R.id.tv_comeincard_desc, R.id.iv_comeincard_up,
						R.id.button_zan0 });
		flingContainer.setAdapter(arrayAdapter);
		// From here on the container's card views go through cardViewBinder, which loads each
		// image from its URL.
		arrayAdapter.setViewBinder(cardViewBinder);
		arrayAdapter.notifyDataSetChanged();

	}

	/**
	 * Runs when the shrink animation ends: it hides the cards and the button, opens MainActivity
	 * and finishes this screen.
	 */
	class MyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			flingContainer.setVisibility(View.GONE);
			button_right.setVisibility(View.GONE);
			Intent intent = new Intent(CardMyActivity.this, MainActivity.class);
			startActivity(intent);
			finish();

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	private void init() {
		button_right = (Button) findViewById(R.id.button_comeincard_right);
		tv_comeincard_day = (TextView) findViewById(R.id.tv_comeincard_day);
		tv_comeincard_month = (TextView) findViewById(R.id.tv_comeincard_month);
		button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click also attaches a new MyAnimationListener, replacing any earlier one.
				flingContainer.startAnimation(scaleAnimation);

				scaleAnimation.setAnimationListener(new MyAnimationListener());
			}
		});
		// Scales width and height from 1 to 0 toward a pivot at 98% of the view's own width and
		// height, near its bottom-right corner, over the 500 ms set below.
		scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.98f,
				Animation.RELATIVE_TO_SELF, 0.98f);
		scaleAnimation.setDuration(500);

	}
}
