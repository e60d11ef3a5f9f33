/*
 * Reaches MainActivity the way a returning user would. main() caches the splash flag, opens the
 * launcher, idles the looper, presses the cards screen's right button and keeps the resulting
 * intent in mainIntent, so later calls in the same test only reopen that intent. list() polls
 * until a ListView's adapter holds the expected row count and rows have been laid out, which the
 * tall-screen qualifier allows for several rows. likeTwice() taps a row's heart to like and then
 * unlike, checking the shown count and polling the server through serverLikes until it agrees. The
 * last test stops the server and points Url.Uli at an unreachable port to check that both pages
 * fail with toasts and stay empty.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.activity.RecommendActivity;
import com.norvavik.yougo.ui.activity.WelcomActivity;
import com.norvavik.yougo.ui.activity.left.MainLeftActivity;
import com.norvavik.yougo.ui.loginregist.LoginRegistActivity;
import com.norvavik.yougo.ui.loginregist.MeActivity;
import com.norvavik.yougo.util.CacheUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (launcher -> cards -> 进入): its tabs and icons, the recommend page and the gift page. */
@Config(qualifiers = "h1200dp") // a tall screen, so that the lists lay out more than one row
public class MainScreenTest extends ShopTest {

	/**
	 * Null until the first main() of a test; JUnit makes a new instance per test, so the launch
	 * chain runs at most once per test.
	 */
	private Intent mainIntent;

	/** A later run: launcher -> cards -> the right button -> MainActivity. */
	private MainActivity main() throws Exception {
		if (mainIntent == null) {
			CacheUtils.putBoolean(context, WelcomActivity.IS_SPLASH_OPENED, true);
			Activity welcome = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
			// Runs the welcome screen's delayed work; the later 600 ms idle does the same for work
			// posted by the cards button.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			Activity cards = open(started(welcome));
			cards.findViewById(R.id.button_comeincard_right).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			mainIntent = started(cards);
		}
		// Every call opens a new MainActivity from the same cached intent, so a test can reuse it
		// after the previous one started another screen.
		return open(mainIntent);
	}

	private static ListView list(final Activity a, final int id, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) a.findViewById(id);
				// getChildCount() > 0 also demands laid-out row views, because callers read rows
				// through getChildAt rather than the adapter.
				return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == rows
						&& lv.getChildCount() > 0;
			}
		});
		return (ListView) a.findViewById(id);
	}

	/** The like count of a subject as the server reports it. */
	private static String serverLikes(String id) {
		String xml = HttpHelper.get(Url.Uli + "WebService.asmx/GetAppUlSuggestion");
		// Cuts a fixed 84 characters from the front and 10 from the end of the response and parses
		// the rest as a JSON array of subjects; it returns null when no row has this _id.
		for (JsonElement row : new JsonParser().parse(xml.substring(84, xml.length() - 10)).getAsJsonArray()) {
			if (row.getAsJsonObject().get("_id").getAsString().equals(id)) {
				return row.getAsJsonObject().get("like_count").getAsString();
			}
		}
		return null;
	}

	/** Taps the heart of the first row twice; screen and server count go up, then back. */
	private void likeTwice(ListView lv, int heart, int count, String id, int before) throws Exception {
		// The loop values are the counts expected after each tap: with before = 12 the first tap
		// shows 13 and the second 12 again, so the server ends where it started.
		for (int n : new int[] { before + 1, before }) {
			lv.getChildAt(0).findViewById(heart).performClick();
			assertEquals("" + n, text(lv.getChildAt(0), count));
			final String want = "" + n, subject = id;
			// The screen count is asserted right after the tap, but the server's count is polled,
			// since its update can land later.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return want.equals(serverLikes(subject));
				}
			});
		}
	}

	private static void assertOpensRecommend(Activity a, ListView lv, int position, String id, String title)
			throws Exception {
		// Passes the row's position as both position and id.
		lv.performItemClick(lv.getChildAt(position), position, position);
		Intent detail = started(a);
		assertEquals(RecommendActivity.class.getName(), detail.getComponent().getClassName());
		// The recommend page gets the subject id and title through these extras.
		assertEquals(id, detail.getStringExtra("string_id"));
		assertEquals(title, detail.getStringExtra("stringsuggest_title"));
		System.out.println("screen: " + open(detail).getClass().getSimpleName());
	}

	@Test
	public void mainScreenPagesTabsAndIcons() throws Exception {
		MainActivity a = main();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_main);
		// The pager has three pages. The gift tab selects page 1 and turns orange, and the next
		// tab moves to page 2 and returns the gift tab to its normal colour.
		assertEquals(3, vp.getAdapter().getCount());
		TextView gift = (TextView) a.findViewById(R.id.tv_main_tab1);
		assertEquals("好礼", gift.getText().toString());
		gift.performClick();
		assertEquals(1, vp.getCurrentItem());
		assertEquals(Color.parseColor("#ff9100"), gift.getCurrentTextColor());
		a.findViewById(R.id.tv_main_tab2).performClick();
		assertEquals(2, vp.getCurrentItem());
		assertEquals(Color.parseColor("#99000000"), gift.getCurrentTextColor());

		a.findViewById(R.id.iv_main_left).performClick();
		assertEquals(MainLeftActivity.class.getName(), started(a).getComponent().getClassName());
		// The left icon started another screen, so a fresh MainActivity is opened from the cached
		// intent before checking the Me icon.
		a = main();
		a.findViewById(R.id.iv_main_me).performClick();
		assertEquals(LoginRegistActivity.class.getName(), started(a).getComponent().getClassName());
		// Once a user is cached, the same Me icon starts MeActivity instead of the login screen.
		login("13800000000");
		a = main();
		a.findViewById(R.id.iv_main_me).performClick();
		Intent me = started(a);
		assertEquals(MeActivity.class.getName(), me.getComponent().getClassName());
		System.out.println("screen: " + open(me).getClass().getSimpleName());
	}

	@Test
	public void recommendPageRowsLikeAndOpen() throws Exception {
		login("13800000000");
		MainActivity a = main();
		// The recommend page is the one shown first and loads six subjects from the server.
		ListView lv = list(a, R.id.lv_hot_listview, 6);
		View row = lv.getChildAt(0);
		assertEquals("生日礼物精选", text(row, R.id.tv_recommennd_title));
		assertEquals("生日", text(row, R.id.tv_recommennd_desccount0));
		assertEquals("惊喜", text(row, R.id.tv_recommennd_desccount1));
		// A subject with only two tags hides the third tag view.
		assertEquals(View.GONE, row.findViewById(R.id.tv_recommennd_desccount2).getVisibility());
		assertEquals("一年一次的仪式感", text(row, R.id.tv_recommennd_desc));
		assertEquals("12", text(row, R.id.tv_recommennd_titlecount));
		assertEquals("给男友的惊喜", text(lv.getChildAt(1), R.id.tv_recommennd_title));

		likeTwice(lv, R.id.iv_recommend_zan, R.id.tv_recommennd_titlecount, "58", 12);
		assertOpensRecommend(a, lv, 1, "101", "给男友的惊喜");
	}

	@Test
	public void giftPageCategoriesLikeAndOpen() throws Exception {
		login("13800000000");
		final MainActivity a = main();
		a.findViewById(R.id.tv_main_tab1).performClick();
		ListView lv = list(a, R.id.lv_gift_listview, 2);
		assertEquals("给男友的惊喜", text(lv.getChildAt(0), R.id.tv_gift_title));
		assertEquals("生日礼物精选", text(lv.getChildAt(1), R.id.tv_gift_title));

		// The five arrays share one index: the button tapped, then the list title, first row title
		// and row count that tap should show. For example, index 2 taps test4 and expects one row.
		int[] buttons = { R.id.btu_gift_test2, R.id.btu_gift_test3, R.id.btu_gift_test4, R.id.btu_gift_test5,
				R.id.btu_gift_test1 };
		String[] titles = { "女性闺蜜", "自己", "长辈", "朋友", "男票基友" };
		String[] firsts = { "闺蜜下午茶", "闺蜜下午茶", "孝敬长辈", "朋友聚会小物", "给男友的惊喜" };
		int[] counts = { 2, 2, 1, 2, 2 };
		for (int i = 0; i < buttons.length; i++) {
			final String first = firsts[i];
			synchronized (server) { // the tap returns while the server is busy
				a.findViewById(buttons[i]).performClick();
			}
			// The first two categories share both first title and count, so neither test alone
			// proves the list changed; the test checks both, then the list title.
			waitFor(() -> {
				ListView gifts = (ListView) a.findViewById(R.id.lv_gift_listview);
				return gifts.getChildCount() > 0 && first.equals(text(gifts.getChildAt(0), R.id.tv_gift_title));
			});
			lv = list(a, R.id.lv_gift_listview, counts[i]);
			assertEquals(titles[i], ((TextView) a.findViewById(R.id.tv_gift_listtitle)).getText().toString());
		}
		// No category tap produced a toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		// After the loop, lv is the last category's list, whose first row is subject 101 with 8
		// likes.
		likeTwice(lv, R.id.iv_gift_zan, R.id.tv_gift_titlecount, "101", 8);
		assertOpensRecommend(a, lv, 1, "58", "生日礼物精选");
	}

	@Test
	public void withoutServerBothPagesToastAndStayEmpty() throws Exception {
		server.stop();
		// With the server stopped, requests to port 1 on the loopback address fail to connect.
		Url.Uli = "http://127.0.0.1:1/";
		MainActivity a = main();
		// Each page reports the failure with its own toast, and both adapters exist but hold no
		// rows.
		assertTrue(ShadowToast.showedToast("网络连接异常"));
		assertTrue(ShadowToast.showedToast("点击一个主题后重试"));
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_hot_listview)).getAdapter().getCount());
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_gift_listview)).getAdapter().getCount());
	}
}
