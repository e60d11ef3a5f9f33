/*
 * Opens the subject screen from the recommend list and from the gift list. It checks the header
 * row and item rows, liking and unliking both, sharing, and the extras sent when an item is
 * tapped. Each like is checked twice: at once through the count text, and on the server by polling
 * server(...) until the favourite lists change.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.activity.RecommendDetailActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job 1: the subject screen, opened from the recommend page and from the gift page. */
public class SubjectTest extends GiftFlow {

	@Test
	public void subjectListsHeaderAndItemsLikesSharesAndOpensItem() throws Exception {
		login("13800000000");
		MainActivity main = main();
		Intent first = tapRow(main, R.id.lv_hot_listview, 0);
		Activity subject;
		// Only the open call is inside the block; the wait for the adapter comes after it.
		synchronized (server) { // the screen opens while the server is busy
			subject = open(first);
		}
		ListView list = (ListView) subject.findViewById(R.id.lv_recomenddetail_listview);
		waitFor(() -> list.getAdapter() != null);
		// Header row plus three item rows gives 4.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("生日礼物精选", text(row(list, 0), R.id.tv_recommennddetail_title));
		assertEquals("12", text(row(list, 0), R.id.tv_recommennddetail_titlecount));
		// the header's heart likes the subject itself, a second tap takes the like back
		View header = row(list, 0);
		header.findViewById(R.id.iv_recommend_zan).performClick();
		// A like raises the header count from 12 to 13 right away, before the server answers.
		assertEquals("13", text(header, R.id.tv_recommennddetail_titlecount));
		waitFor(() -> server("GetAppMyFavSubjects?userName=13800000000").contains("生日礼物精选"));
		header.findViewById(R.id.iv_recommend_zan).performClick();
		waitFor(() -> !server("GetAppMyFavSubjects?userName=13800000000").contains("生日礼物精选"));
		View item = row(list, 1);
		assertEquals("香薰蜡烛礼盒", text(item, R.id.tv_recommennddetail_title));
		assertEquals("99.00", text(item, R.id.tv_recommennddetail_jiage));
		// the heart likes the item on the server, a second tap takes the like back
		item.findViewById(R.id.iv_recommend_zan).performClick();
		// The item count rises to 7 and falls back to 6, so the item starts at 6; that is the
		// _like_count passed at the tap below.
		assertEquals("7", text(item, R.id.tv_recommennddetail_titlecount));
		waitFor(() -> server("GetAppMyFavItems?userName=13800000000").contains("香薰蜡烛礼盒"));
		item.findViewById(R.id.iv_recommend_zan).performClick();
		assertEquals("6", text(item, R.id.tv_recommennddetail_titlecount));
		waitFor(() -> !server("GetAppMyFavItems?userName=13800000000").contains("香薰蜡烛礼盒"));

		subject.findViewById(R.id.iv_main_fenxiang).performClick();
		waitForToast("分享成功");

		// Row 1 is the first item, because row 0 is the header.
		Intent detail = tapRow(subject, R.id.lv_recomenddetail_listview, 1);
		assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertExtras(detail, "_inventory_item_id", "1001", "_item_name", "香薰蜡烛礼盒", "_sale_price", "99.00",
				"_remark", "包邮", "_like_count", "6", "_item_content", "三种香型，温暖整个房间", "string_id", "58");
		subject.findViewById(R.id.iv_main_fanhui).performClick();
		assertTrue(subject.isFinishing());

		// the gift page's first row (gift 569) is subject 101
		Activity gift = open(tapRow(main, R.id.lv_gift_listview, 0));
		ListView gifts = (ListView) gift.findViewById(R.id.lv_recomenddetail_listview);
		waitFor(() -> gifts.getAdapter() != null);
		// The header plus two items gives 3.
		assertEquals(3, gifts.getAdapter().getCount());
		assertEquals("给男友的惊喜", text(row(gifts, 0), R.id.tv_recommennddetail_title));
		assertEquals("机械键盘", text(row(gifts, 1), R.id.tv_recommennddetail_title));
		// Row 2 is the second item, 1005, and it carries its own subject id 101.
		assertExtras(tapRow(gift, R.id.lv_recomenddetail_listview, 2), "_inventory_item_id", "1005", "string_id", "101");
	}
}
