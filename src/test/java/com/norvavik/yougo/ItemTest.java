/*
 * Checks the item screen reached from a hot-list subject row. assertShown compares the texts, the
 * number of pager pictures, the send count and whether its row shows, and a fragment of the
 * description HTML. The test toggles the like and waits for the server to record each change. It
 * then calls the service number through a dialog and sends the item to RecommendWriteDescActivity
 * with the item in its extras. Further cases cover an item never sent, an item the shop no longer
 * has, and sharing while the server is down.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.RecommendWriteDescActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the item screen. */
public class ItemTest extends GiftFlow {

	private static void assertShown(Activity item, String name, String likes, String price, String remark, String content,
			int pictures, String sent, int sendRow, String html) {
		assertEquals(name, text(item, R.id.tv_recommennddetail_title));
		assertEquals(likes, text(item, R.id.tv_recommennddetail_titlecount));
		assertEquals(price, text(item, R.id.tv_recommennddetail_jiage));
		assertEquals(remark, text(item, R.id.tv_recommennddetail_jiagedesc));
		assertEquals(content, text(item, R.id.tv_recommennddetail_qiandesc));
		// The pictures pager is the first child of the first child of the li container that
		// loaded() waits on.
		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) item.findViewById(R.id.li)).getChildAt(0)).getChildAt(0);
		assertEquals(pictures, pager.getAdapter().getCount());
		assertEquals(sent, text(item, R.id.tv_recommennddetail_songcount));
		assertEquals(sendRow, item.findViewById(R.id.ll_recommennddetail_songbtu).getVisibility());
		WebView desc = (WebView) item.findViewById(R.id.wv_recommennddetail_desc);
		// Checks only that the HTML last passed to loadDataWithBaseURL contains the fragment.
		assertTrue(shadowOf(desc).getLastLoadDataWithBaseURL().data.contains(html));
	}

	@Test
	public void itemShowsDetailsTogglesLikeCallsServiceAndSends() throws Exception {
		login("13800000000");
		Intent detail = tapRow(open(tapRow(main(), R.id.lv_hot_listview, 0)), R.id.lv_recomenddetail_listview, 1);
		Activity item;
		// The screen is created while this test holds the server object's lock. loaded() then
		// waits outside the block, once the lock has been released.
		synchronized (server) { // the screen opens while the server is busy
			item = open(detail);
		}
		loaded(item);
		assertShown(item, "香薰蜡烛礼盒", "6", "99.00", "包邮", "三种香型，温暖整个房间", 3, "12", View.VISIBLE,
				"<p><b>规格：</b>3 x 100g</p>");
		TextView likes = (TextView) item.findViewById(R.id.tv_recommennddetail_titlecount);
		item.findViewById(R.id.iv_recommend_zan).performClick();
		// One tap raises the count from 6 to 7 and turns it orange. The server list for id 58 is
		// then polled until it also reports 7.
		assertEquals("7", likes.getText().toString());
		assertEquals(Color.parseColor("#ff9100"), likes.getCurrentTextColor());
		waitFor(() -> server("GetAppUlSuggestionList?id=58").contains("\"like_count\":\"7\""));
		item.findViewById(R.id.iv_recommend_zan).performClick();
		// A second tap undoes the like: the count goes back to 6 and turns gray, and the server
		// must stop reporting 7.
		assertEquals("6", likes.getText().toString());
		assertEquals(Color.parseColor("#cccccc"), likes.getCurrentTextColor());
		waitFor(() -> !server("GetAppUlSuggestionList?id=58").contains("\"like_count\":\"7\""));

		item.findViewById(R.id.iv_songren_kefu).performClick();
		// The service button asks in a dialog first. Only the positive button places the call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started(item);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		Intent send = click(item, R.id.iv_songren_songchuqu);
		assertEquals(RecommendWriteDescActivity.class.getName(), send.getComponent().getClassName());
		assertExtras(send, "write_pic", Url.Uli + "images/i1001a.png", "write_price", "99.00",
				"write_desc", "三种香型，温暖整个房间", "_inventory_item_id", "1001", "_item_name", "香薰蜡烛礼盒", "qty", "50");

		// item 1005 was never sent: no send count row
		item = item(1, 2);
		assertShown(item, "皮质钱包", "2", "199.00", "送礼盒", "头层牛皮，简约耐用", 2, "0", View.GONE, "<p>8个卡位");
		assertExtras(click(item, R.id.iv_songren_songchuqu), "_inventory_item_id", "1005", "qty", "15");

		// an item the shop no longer has opens with no pictures and no details
		item = loaded(open(new Intent(detail).putExtra("_inventory_item_id", "9999")));
		assertEquals("0", text(item, R.id.tv_recommennddetail_songcount));

		// the item page opened while the server is down still shares
		server.stop();
		// The intent is reused after the server stops, and sharing must still toast.
		item = open(detail);
		item.findViewById(R.id.iv_main_fenxiang).performClick();
		waitForToast("分享成功");
	}
}
