/*
 * Drives six secondary screens under Robolectric: the category grid, the subjects list, the goods
 * list, comments, a web page and an image grid. It checks what each screen renders and what taps,
 * back icons and the back key do. Each test builds its activity with start, which runs the full
 * lifecycle, then reads adapters and child views directly. Screens filled from the shop server are
 * polled with waitForAdapter, because their adapters appear only after a background answer.
 * Started activities are read back as Intents through started and, where needed, run with open.
 * The last test points Url.Uli at a dead port so both lists take their failure path.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvavik.yougo.changegrid.GridMainActivity;
import com.norvavik.yougo.changegrid.ImageAndTextListAdapter;
import com.norvavik.yougo.comment.CommentActivity;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.order.kuang.WuLiuActivity;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.activity.RecommendDetailActivity;
import com.norvavik.yougo.ui.activity.left.LeftGoodsActivity;
import com.norvavik.yougo.ui.activity.left.LeftThemeActivity;
import com.norvavik.yougo.ui.activity.left.MainLeftActivity;
import com.norvavik.yougo.ui.adapter.RecommendAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category menu, subjects list, goods list, comments, logistics page and image grid. */
public class MenuScreensTest extends ShopTest {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so views and adapters set up
	 * during creation already exist when the activity is returned.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Passes as soon as any adapter is set, including one with zero rows, which the offline test
	 * relies on.
	 */
	private static void waitForAdapter(final ListView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
	}

	/**
	 * Reads the drawable resource id the ImageView was built from through Robolectric's drawable
	 * shadow, so a cell's picture can be compared with R.drawable constants; the view must really
	 * be an ImageView or the cast throws.
	 */
	private static int resId(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Uses the position as both position and id; getChildAt counts laid-out children, so it
	 * matches the adapter position only while the list is at its top.
	 */
	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void categoryMenuShowsEightCategoriesAndGoesBackToTheMainPage() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The left icon on the main page starts the menu; started waits for that Intent and open
		// runs it.
		main.findViewById(R.id.iv_main_left).performClick();
		MainLeftActivity menu = open(started(main));
		GridView grid = (GridView) menu.findViewById(R.id.gv_mainleft_gridview);
		// Only four names exist for eight cells: cell i must show names[i % 4], so cell 6 shows
		// names[2].
		String[] names = { "科技电子", "家居百货", "美妆用品", "健康保健" };
		int[] pictures = { R.drawable.xingzuo1, R.drawable.xingzuo2, R.drawable.xingzuo3, R.drawable.xingzuo4,
				R.drawable.xingzuo5, R.drawable.xingzuo6, R.drawable.xingzuo7, R.drawable.xingzuo8 };
		assertEquals(8, grid.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i % 4], text(cell, R.id.tv_mainleft_desc));
			assertEquals(pictures[i], resId(cell, R.id.item_mainleft_imageview));
		}
		// Tap toasts follow the same repetition: position 1 gives names[1], and position 6 gives
		// names[6 % 4] = names[2].
		tap(grid, 1);
		assertEquals("家居百货", toast());
		tap(grid, 6);
		assertEquals("美妆用品", toast());

		// The back icon must start MainActivity and finish the menu.
		menu.findViewById(R.id.iv_mainleft_fanhui).performClick();
		assertEquals(MainActivity.class.getName(), started(menu).getComponent().getClassName());
		assertTrue(menu.isFinishing());
		// The menu is reopened because the first one is already finishing, and the back key must
		// then behave like the back icon.
		main.findViewById(R.id.iv_main_left).performClick();
		menu = open(started(main));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), started(menu).getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void subjectsListShowsTheSubjectsAndTheTappedPosition() throws Exception {
		LeftThemeActivity themes = start(LeftThemeActivity.class);
		ListView list = (ListView) themes.findViewById(R.id.lv_lefttheme_listview);
		waitForAdapter(list);
		assertTrue(list.getAdapter() instanceof RecommendAdapter);
		// The six subjects come from the shop server that ShopTest starts before each test.
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("给男友的惊喜", text(row, R.id.tv_recommennd_title));
		assertEquals("8", text(row, R.id.tv_recommennd_titlecount));
		tap(list, 1);
		// The toast echoes the tapped position after the fixed prefix.
		assertEquals("点击： 1", toast());
		themes.findViewById(R.id.iv_lefttheme_fanhui).performClick();
		assertTrue(themes.isFinishing());
	}

	@Test
	public void goodsListShowsTheSubjectsItemsAndOpensTheTappedItem() throws Exception {
		// Clears the image loader's memory cache so the key poll below sees only pictures loaded
		// by this screen, not ones left by an earlier test in the same process.
		ImageLoader.getInstance().clearMemoryCache();
		LeftGoodsActivity goods = start(LeftGoodsActivity.class);
		ListView list = (ListView) goods.findViewById(R.id.lv_recomenddetail_listview);
		waitForAdapter(list);
		String[][] items = { { "99.00", "包邮", "三种香型，温暖整个房间" }, { "128.00", "冷链配送", "比利时进口可可" },
				{ "168.00", "可刻字", "把生日那天的星空带回家" } };
		// ListView wraps its adapter once a footer is added, and the wrapper's count includes
		// footers: three item rows plus one footer gives 4.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(items[i][0], text(row, R.id.tv_jiage));
			assertEquals(items[i][1], text(row, R.id.tv_jiagedesc));
			assertEquals(items[i][2], text(row, R.id.tv_qiandesc));
			// Only the third row (i == 2) shows the iv_kuang view; the other rows hide it with
			// GONE.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_kuang).getVisibility());
		}
		// each row shows its own picture
		waitFor(() -> {
			// Memory cache keys hold the image URI plus a size suffix, so contains is used rather
			// than equality.
			String keys = ImageLoader.getInstance().getMemoryCache().keys().toString();
			return keys.contains("i1001a.png") && keys.contains("i1002a.png") && keys.contains("i1003a.png");
		});
		GridView grid = (GridView) goods.findViewById(R.id.gv_leftgoods_gridview);
		// The goods screen also has a six-cell grid whose tap toasts the position.
		assertEquals(6, grid.getAdapter().getCount());
		tap(grid, 4);
		assertEquals("点击4", toast());

		// Position 3 is the footer that follows the three item rows.
		tap(list, 3); // the footer row opens nothing
		// getNextStartedActivity does not wait, so this only shows that nothing was started by the
		// time the click returned.
		assertNull(shadowOf(goods).getNextStartedActivity());
		tap(list, 0);
		// started consumes the Intent it returns, so the next call sees only the start caused by
		// the tap on row 2.
		assertEquals("1001", started(goods).getStringExtra("_inventory_item_id"));
		tap(list, 2);
		Intent detail = started(goods);
		assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("_inventory_item_id"));
		assertEquals("定制星空灯", detail.getStringExtra("_item_name"));
		assertEquals("168.00", detail.getStringExtra("_sale_price"));
		assertEquals("9", detail.getStringExtra("_like_count"));
		assertEquals("58", detail.getStringExtra("string_id"));
		// The detail screen must start with exactly these extras without throwing.
		open(detail);

		goods.findViewById(R.id.iv_main_fenxiang).performClick();
		assertEquals("分享成功", toast());
		// Sharing is checked through the first log entry under the tag "OnekeyShare", which must
		// carry the share title.
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("title=我在U礼上发现了一个很赞的礼物，快来看看吧！"));
		goods.findViewById(R.id.iv_main_fanhui).performClick();
		assertTrue(goods.isFinishing());
	}

	@Test
	public void commentsShowTheirRowsAndAnswerTapsAndTheAddButton() throws Exception {
		CommentActivity comments = start(CommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.lv_comment_listview);
		// Comment rows are already laid out after setup without any wait, so they do not depend on
		// the server.
		assertEquals(3, list.getChildCount());
		assertEquals("小优", text(list.getChildAt(0), R.id.tv_comment_name));
		tap(list, 2);
		assertEquals("点击--2", toast());
		comments.findViewById(R.id.btn_comment_click).performClick();
		assertEquals("添加", toast());
		comments.findViewById(R.id.iv_comment_fanhui).performClick();
		assertTrue(comments.isFinishing());
	}

	@Test
	public void logisticsPageLoadsItsWebView() throws Exception {
		// The "wuliuUrl" extra must reach the WebView unchanged as its last loaded URL.
		Intent intent = new Intent(context, WuLiuActivity.class).putExtra("wuliuUrl", "http://wuliu.example/?no=6618");
		WuLiuActivity wuliu = Robolectric.buildActivity(WuLiuActivity.class, intent).setup().get();
		assertEquals("http://wuliu.example/?no=6618", shadowOf((WebView) wuliu.findViewById(R.id.wv_wuliu_desc)).getLastLoadedUrl());
		wuliu.findViewById(R.id.iv_wuliu_fanhui).performClick();
		assertTrue(wuliu.isFinishing());
	}

	@Test
	public void imageGridSizesItsFourCellsFromTheScreenWidthWithTheDefaultPicture() throws Exception {
		GridMainActivity grid = start(GridMainActivity.class);
		GridView view = (GridView) grid.findViewById(R.id.gv_change_gridview);
		assertTrue(view.getAdapter() instanceof ImageAndTextListAdapter);
		assertEquals(4, view.getChildCount());
		int width = grid.getWindowManager().getDefaultDisplay().getWidth();
		for (int i = 0; i < 4; i++) {
			View cell = view.getChildAt(i);
			// The expected height is the screen width times 0.48, truncated to an int: a width of
			// 480 gives 230.4, so 230.
			assertEquals((int) (width * 0.48), cell.findViewById(R.id.item_change_imageview).getLayoutParams().height);
			assertEquals(R.drawable.ic_default_checked, resId(cell, R.id.item_change_imageview));
		}
	}

	@Test
	public void withoutServerTheListsWarnAndStayEmpty() throws Exception {
		// Nothing listens on port 1 of the loopback address, so every request fails; ShopTest
		// resets Url.Uli before the next test.
		Url.Uli = "http://127.0.0.1:1/";
		LeftThemeActivity themes = start(LeftThemeActivity.class);
		ListView list = (ListView) themes.findViewById(R.id.lv_lefttheme_listview);
		waitForAdapter(list);
		// On failure the adapter is still set but empty, and a warning toast is shown.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("网络连接异常", toast());

		LeftGoodsActivity goods = start(LeftGoodsActivity.class);
		list = (ListView) goods.findViewById(R.id.lv_recomenddetail_listview);
		waitForAdapter(list);
		assertEquals(0, list.getAdapter().getCount());
		// The failed goods load adds no footer, and its warning text differs from the subjects
		// list's warning.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("请检查网络", toast());
	}
}
