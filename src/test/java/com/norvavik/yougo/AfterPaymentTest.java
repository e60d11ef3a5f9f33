/*
 * Checks the screens that follow a paid gift order. An order paid with no receiver opens a send
 * screen whose button shares a link carrying the order's token, shows a toast, starts MeActivity
 * and finishes. The order-list screen shows the item and its totals, and each of its two phone
 * buttons raises a dialog with the service number. An order paid with a receiver opens a screen
 * that leads either to the order-details screen, with the order in its extras, or to the main
 * screen. The order-details screen places a call from either of its buttons.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.giveorder.PayOverLiDanActivity;
import com.norvavik.yougo.ui.giveorder.PayOverSongLiDanActivity;
import com.norvavik.yougo.ui.loginregist.MeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the screens after payment. */
public class AfterPaymentTest extends GiftFlow {

	/**
	 * Clicks the button and requires the started intent to be a direct ACTION_CALL to the service
	 * number, with no dialog in between.
	 */
	private static void assertCall(Activity a, int button) throws Exception {
		Intent call = click(a, button);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void afterPaymentSharesShowsTheOrderAndCalls() throws Exception {
		login("13800000000");
		// Pays for item row 2 of subject row 0 without filling in a receiver. The returned intent
		// carries the "song_toaken" extra that the shared link must contain.
		Intent song = paid(0, 2);
		Activity songTian = open(song);
		Intent me = click(songTian, R.id.tv_payoversong_songchu);
		assertEquals("分享成功", toast());
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		// The token must be followed by a comma, so a token that is only the start of a longer one
		// fails.
		assertTrue(shared, shared.contains("Step1.aspx?token=" + song.getStringExtra("song_toaken") + ","));
		assertEquals(MeActivity.class.getName(), me.getComponent().getClassName());
		assertTrue(songTian.isFinishing());

		// The intent has no extras, so the title, price, count and total it shows must come from
		// state left by the earlier order, not from the intent.
		Activity songLiDan = open(new Intent(context, PayOverSongLiDanActivity.class));
		assertEquals("比利时进口可可", text(songLiDan, R.id.tv_payoversonglidan_title));
		assertEquals("128.00", text(songLiDan, R.id.tv_payoversonglidan_danjia));
		assertEquals("1", text(songLiDan, R.id.tv_payoversonglidan_count));
		// The unit price keeps two decimals ("128.00"), while the total is expected in the shorter
		// form "128.0".
		assertEquals("128.0", text(songLiDan, R.id.tv_payoversonglidan_heji));
		for (int button : new int[] { R.id.iv_payoversonglidan_bodadianhua, R.id.iv_payoversonglidan_lianxikefu }) {
			songLiDan.findViewById(button).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("4000000000", shadowOf(dialog).getMessage().toString());
			// Dismissing the dialog keeps the next button's dialog from being confused with one
			// still showing.
			dialog.dismiss();
		}

		Intent yi = paid(3, 2, "王小明", "13811112222", "北京市海淀区1号");
		// Each open builds a new activity. That is why the home button is checked on a second
		// instance of the same intent.
		Intent liDan = click(open(yi), R.id.iv_payoveryitian_lidan);
		assertEquals(PayOverLiDanActivity.class.getName(), liDan.getComponent().getClassName());
		assertExtras(liDan, "songyitian_pic", Url.Uli + "images/i1009a.png", "songyitian_price", "399.00",
				"songyitian_desc", "紫砂壶配四杯", "songyitian_shouhuoren", "王小明", "songyitian_phone", "13811112222",
				"songyitian_shouhuodizhi", "北京市海淀区1号", "songyitian_payheji", "399.0", "shulaing", "1");
		assertEquals(MainActivity.class.getName(), click(open(yi), R.id.iv_payoveryitian_shouye).getComponent().getClassName());
		Activity lidan = open(liDan);
		assertEquals("王小明", text(lidan, R.id.tv_payoverlidan_xingming));
		assertEquals("399.0", text(lidan, R.id.tv_payoverlidan_fukuans));
		assertCall(lidan, R.id.iv_payoverlidan_lianxikefu);
		assertCall(lidan, R.id.iv_payoverlidan_bodadianhua);
	}
}
