/*
 * Checks the order screen's quantity buttons and total, the address panel toggle and the confirm
 * button, first while logged out and then after login. It also checks how a stopped server is
 * reported, both on confirm and when opening a row from the hot list. Orders stored on the test
 * server are read back through server(...) so the test can compare them before and after a refused
 * confirm.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.alipay.AliPayActivity;
import com.norvavik.yougo.ui.loginregist.LoginRegistActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the order screen. */
public class OrderFlowTest extends GiftFlow {

	@Test
	public void orderTotalsAsksForLoginAndPostsTheOrder() throws Exception {
		Activity order = order(0, 1);
		// The first total shows one decimal ("99.0"), while every total after a button press shows
		// two ("198.00"), and the test pins both formats.
		assertEquals("99.0", text(order, R.id.tv_dingdan_heji));
		order.findViewById(R.id.btu_dingdan_jia).performClick();
		assertEquals("2", text(order, R.id.et_dingdan_shuliang));
		assertEquals("198.00", text(order, R.id.tv_dingdan_heji));
		order.findViewById(R.id.btu_dingdan_jian).performClick();
		assertEquals("99.00", text(order, R.id.tv_dingdan_heji));
		// Pressing minus at quantity 1 keeps it at 1 and shows the warning instead of going to 0.
		order.findViewById(R.id.btu_dingdan_jian).performClick();
		assertEquals("1", text(order, R.id.et_dingdan_shuliang));
		assertEquals("请输入数量大于0的数字", toast());
		order.findViewById(R.id.iv_dingdan_shouhuotian).performClick();
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_tianxiedizhi).getVisibility());
		order.findViewById(R.id.iv_dingdan_shouhuotian).performClick();
		assertEquals(View.GONE, order.findViewById(R.id.ll_tianxiedizhi).getVisibility());
		// While logged out, confirm leads to the login screen, shows a toast and finishes the
		// order screen.
		Intent login = click(order, R.id.iv_dingdan_queren);
		assertEquals(LoginRegistActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("您还没有登陆", toast());
		assertTrue(order.isFinishing());

		login("13800000000");
		order = order(2, 2);
		order.findViewById(R.id.btu_dingdan_jia).performClick();
		Intent pay = click(order, R.id.iv_dingdan_queren);
		assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
		// After one plus press the quantity is 2, so the total is 68.00 × 2 = 136.00.
		assertExtras(pay, "songyitian_pic", Url.Uli + "images/i1007a.png", "songyitian_price", "68.00",
				"songyitian_desc", "玫瑰、菊花、洛神花", "songyitian_payheji", "136.00", "shulaing", "2");
		assertTrue(pay.getBooleanExtra("isShouTian", false));
		String orders = server("GetAppMyGifts?strUserName=13800000000&typeId=");
		// The server stores the quantity as "2.0000".
		assertTrue(orders.contains("\"item_name\":\"花草茶套装\",\"quantity\":\"2.0000\""));
		assertTrue(orders.contains("\"order_type\":\"WX\""));
		assertFalse(pay.getStringExtra("song_toaken").isEmpty());

		// The third address field is left empty, so confirm must be refused.
		address(order, "王小明", "13811112222", "");
		order.findViewById(R.id.iv_dingdan_queren).performClick();
		waitForToast("请将地址填写完整");
		assertNull(shadowOf(order).getNextStartedActivity());
		// An unchanged order list shows that the refused confirm posted nothing.
		assertEquals(orders, server("GetAppMyGifts?strUserName=13800000000&typeId="));
	}

	@Test
	public void serverFailuresAreReported() throws Exception {
		login("13800000000");
		MainActivity main = main();
		Activity order = order(0, 1);
		// The server is stopped only after the order screen is open, so only the confirm request
		// fails.
		server.stop();
		order.findViewById(R.id.iv_dingdan_queren).performClick();
		waitForToast("订单错误");
		assertNull(shadowOf(order).getNextStartedActivity());
		open(tapRow(main, R.id.lv_hot_listview, 1));
		waitForToast("请检查网络");
	}
}
