/*
 * Seeds a user's likes straight through the web service: two subjects through UpVoteSubject and
 * two items through UpVote. It then builds MeLikeActivity directly and checks its subjects list
 * and items grid against those seeds. rows() polls until an AbsListView's adapter reports n rows.
 * text() builds a row view from the adapter instead of reading laid-out children, so rows need not
 * be on screen. Unlikes are checked by polling the server's favourites through favs(), and a final
 * recreate shows that the screen comes back with only the subjects tab.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.like.MeLikeActivity;
import com.norvavik.yougo.ui.activity.RecommendActivity;
import com.norvavik.yougo.ui.activity.RecommendDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My likes (no screen opens it, so it is started as its own start): liked subjects and items, their pages, unliking. */
public class MeLikeTest extends ShopTest {

	/**
	 * The same user logs in, seeds the likes and is queried for favourites, so the seeded likes
	 * are the ones the screen loads.
	 */
	private static final String USER = "13800000000";

	/** The list or grid with this id, once it shows n rows. */
	private static AbsListView rows(final Activity a, final int id, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AbsListView v = (AbsListView) a.findViewById(id);
				return v != null && v.getAdapter() != null && v.getAdapter().getCount() == n;
			}
		});
		return (AbsListView) a.findViewById(id);
	}

	private static String text(AbsListView list, int pos, int id) {
		// getView with a null convertView inflates a new row on each call, and clicks on that row
		// reach the adapter's own listeners, which the heart tap below relies on.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	private static int underline(MeLikeActivity a, int id) {
		// Robolectric records the resource id a drawable was created from, so the underline can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String call(String method, String id) {
		// Builds the query by plain concatenation; the ids and user here are digits only.
		return HttpHelper.get(Url.Uli + "WebService.asmx/" + method + "?strId=" + id + "&strUser=" + USER);
	}

	private String favs(String method) {
		return HttpHelper.get(Url.Uli + "WebService.asmx/" + method + "?userName=" + USER);
	}

	@Test
	public void likedSubjectsAndItemsOpenTheirPagesAndFollowUnlikes() throws Exception {
		login(USER);
		// The likes are seeded before the screen is built, so its first load already includes
		// them.
		call("UpVoteSubject", "58");
		call("UpVoteSubject", "101");
		call("UpVote", "1004");
		call("UpVote", "1008");
		ActivityController<MeLikeActivity> screen = Robolectric.buildActivity(MeLikeActivity.class).setup();
		MeLikeActivity a = screen.get();

		AbsListView subjects = rows(a, R.id.lv_hot_listview, 2);
		assertEquals("生日礼物精选", text(subjects, 0, R.id.tv_recommennd_title));
		assertEquals("给男友的惊喜", text(subjects, 1, R.id.tv_recommennd_title));
		subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
		Intent intent = started(a);
		assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("string_id"));
		assertEquals("给男友的惊喜", intent.getStringExtra("stringsuggest_title"));
		// The like count travels as a string extra, next to the id and title.
		assertEquals("9", intent.getStringExtra("stringlike_count"));
		RecommendActivity recommend = open(intent);
		// The recommend page for subject 101 lists three items.
		assertEquals(3, rows(recommend, R.id.lv_recomenddetail_listview, 3).getAdapter().getCount());
		// unliking in the list (the recommend page's own rows) drops the subject from the server's likes
		subjects.getAdapter().getView(0, null, subjects).findViewById(R.id.iv_recommend_zan).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !favs("GetAppMyFavSubjects").contains("生日礼物精选");
			}
		});

		a.findViewById(R.id.tv_melike_dp).performClick();
		// The items tab turns orange while the subjects tab goes back to its grey, and the
		// underlines swap drawables to match.
		assertEquals(0xFFFF9100, ((TextView) a.findViewById(R.id.tv_melike_dp)).getCurrentTextColor());
		assertEquals(0x99000000, ((TextView) a.findViewById(R.id.tv_melike_zt)).getCurrentTextColor());
		assertEquals(R.drawable.denglu_xiahuaxian, underline(a, R.id.iv_melikedp_xian));
		assertEquals(R.drawable.denglu_xiahuaxian_nomal, underline(a, R.id.iv_melikezt_xian));
		AbsListView items = rows(a, R.id.gv_melikedp_gridview, 2);
		assertEquals("机械键盘", text(items, 0, R.id.tv_rdgridview_title));
		assertEquals("按摩靠垫", text(items, 1, R.id.tv_rdgridview_title));
		// The grid row shows the price as the server formats it, with two decimals.
		assertEquals("259.00", text(items, 1, R.id.tv_rdgridview_jiage));
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		intent = started(a);
		assertEquals(RecommendDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1008", intent.getStringExtra("_inventory_item_id"));
		assertEquals("按摩靠垫", intent.getStringExtra("_item_name"));
		// The item page gets the id, name, like count and price, all as string extras.
		assertEquals("16", intent.getStringExtra("_like_count"));
		assertEquals("259.00", intent.getStringExtra("_sale_price"));
		RecommendDetailActivity detail = open(intent);
		assertEquals("按摩靠垫", ((TextView) detail.findViewById(R.id.tv_recommennddetail_title)).getText().toString());
		// the item page's heart: the first tap likes (already liked), the second unlikes
		detail.findViewById(R.id.iv_recommend_zan).performClick();
		detail.findViewById(R.id.iv_recommend_zan).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !favs("GetAppMyFavItems").contains("按摩靠垫");
			}
		});

		a.findViewById(R.id.tv_melike_zt).performClick();
		assertEquals(0xFFFF9100, ((TextView) a.findViewById(R.id.tv_melike_zt)).getCurrentTextColor());
		assertEquals(R.drawable.denglu_xiahuaxian, underline(a, R.id.iv_melikezt_xian));
		// Each tab reloads from the server, so the lists now show one row each, reflecting both
		// unlikes.
		assertEquals("给男友的惊喜", text(rows(a, R.id.lv_hot_listview, 1), 0, R.id.tv_recommennd_title));
		a.findViewById(R.id.tv_melike_dp).performClick();
		assertEquals("机械键盘", text(rows(a, R.id.gv_melikedp_gridview, 1), 0, R.id.tv_rdgridview_title));
		// turned while the items tab shows: the screen comes back with the subjects tab alone
		a = screen.recreate().get();
		// The rebuilt screen loads the subjects again and shows one fragment in its container.
		assertEquals("给男友的惊喜", text(rows(a, R.id.lv_hot_listview, 1), 0, R.id.tv_recommennd_title));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_melike_layout)).getChildCount());

		a.findViewById(R.id.iv_melike_fanhui).performClick();
		// The back arrow finishes the screen.
		assertTrue(a.isFinishing());
	}
}
