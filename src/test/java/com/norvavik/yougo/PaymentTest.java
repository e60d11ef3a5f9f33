/*
 * Follows an order through the payment screen to the two completion screens. An unpaid answer must
 * cancel and keep the item off the user's gift list. A paid answer must finish the order screen,
 * start a completion screen and add the item on the server. The completion screen differs
 * depending on whether a receiver address was given, and a confirmation that cannot reach the
 * server must warn the user.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;

import com.norvavik.yougo.ui.giveorder.PayOverSongTianActivity;
import com.norvavik.yougo.ui.giveorder.PayOverYiTianActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job 5: payment through the WeChat stand-in. */
public class PaymentTest extends GiftFlow {

	@Test
	public void unpaidAnswerCancelsAndPaidAnswerMarksTheOrderPaid() throws Exception {
		login("13800000000");
		Activity order = order(0, 2);
		Activity aliPay = open(click(order, R.id.iv_dingdan_queren));
		assertEquals("比利时进口可可", text(aliPay, R.id.tv_alipay_desc));
		assertEquals("单价：128.00", text(aliPay, R.id.tv_alipay_price));
		assertEquals("数量：1", text(aliPay, R.id.tv_alipay_count));
		// The total line shows one decimal ("128.0"), while the unit price shows two.
		assertEquals("合计：128.0", text(aliPay, R.id.tv_alipay_heji));
		Activity wx = pay(aliPay, false);
		assertEquals("取消支付", toast());
		assertTrue(wx.isFinishing());
		// typeId=1 selects the gift list that paid orders are expected to join.
		assertFalse(server("GetAppMyGifts?strUserName=13800000000&typeId=1").contains("手工巧克力"));

		wx = pay(aliPay, true);
		assertEquals("支付成功", toast());
		assertTrue(order.isFinishing());
		Intent over = started(wx);
		assertEquals(PayOverSongTianActivity.class.getName(), over.getComponent().getClassName());
		// The paid order reaches the server in the background, so the gift list is polled rather
		// than read once.
		waitFor(() -> server("GetAppMyGifts?strUserName=13800000000&typeId=1").contains("手工巧克力"));
		Activity song = open(over);
		assertEquals("比利时进口可可", text(song, R.id.tv_payoversong_title));
		assertEquals("128.00", text(song, R.id.tv_payoversong_danjia));

		// with an address the order is sent to the receiver
		over = paid(3, 2, "王小明", "13811112222", "北京市海淀区1号");
		// With a receiver address, the completion screen is PayOverYiTianActivity instead of
		// PayOverSongTianActivity.
		assertEquals(PayOverYiTianActivity.class.getName(), over.getComponent().getClassName());
		waitFor(() -> server("GetAppMyGifts?strUserName=13800000000&typeId=1").contains("养生茶具"));
		Activity yi = open(over);
		assertEquals("紫砂壶配四杯", text(yi, R.id.tv_payoveryitian_title));
		assertEquals("399.00", text(yi, R.id.tv_payoveryitian_danjia));
		assertEquals("王小明", text(yi, R.id.tv_payoveryitian_xingming));
		assertEquals("13811112222", text(yi, R.id.tv_payoveryitian_dianhua));
		assertEquals("北京市海淀区1号", text(yi, R.id.tv_payoveryitian_shouhuodizhi));

		// the payment is made but its confirmation cannot reach the server: the user is told
		aliPay = open(click(order(0, 2), R.id.iv_dingdan_queren));
		// Stopped after the payment screen opens, so only the paid confirmation fails.
		server.stop();
		pay(aliPay, true);
		waitForToast("网络连接异常");
	}
}
