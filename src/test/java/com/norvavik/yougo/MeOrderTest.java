/*
 * Covers the order screen reached from the Me page. me() caches a user and builds MeActivity.
 * orders() clicks an opener, takes the started intent and opens MeOrderActivity from it. The three
 * pages are ViewPager fragments, so page() finds each one by the tag FragmentPagerAdapter gives
 * it, built from "android:switcher:", the pager id and the position. It polls until that page's
 * list exists and, when n is not zero, holds n rows. Server state is checked through gifts(),
 * which lists the user's orders by type; the receipt test confirms an order with a code and checks
 * that it leaves both the shipped page and the server list.
 */
package com.norvavik.yougo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.order.kuang.MeOrderActivity;
import com.norvavik.yougo.ui.loginregist.MeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders from the me page: the three tabs, their rows, logistics, the call, back; receipt confirmation by code. */
public class MeOrderTest extends ShopTest {

	/** The me page of a cached user. */
	private MeActivity me(String user) {
		login(user);
		return Robolectric.buildActivity(MeActivity.class).setup().get();
	}

	/** The given view of the me page opens my orders. */
	private static MeOrderActivity orders(MeActivity me, int opener) throws Exception {
		me.findViewById(opener).performClick();
		return orders(me);
	}

	private static MeOrderActivity orders(MeActivity me) throws Exception {
		Intent intent = started(me);
		assertEquals(MeOrderActivity.class.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	private static ViewGroup tabs(MeOrderActivity a) {
		// The tab strip's first child holds one TextView per tab.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.pager_sliding_tab)).getChildAt(0);
	}

	/** The list of the pager's page at pos, once it holds n rows. */
	private static ListView page(final MeOrderActivity a, final int pos, final int n) throws Exception {
		// A one-element array lets the anonymous Callable hand the found list back out.
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pos);
				list[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_all_listview);
				// With n == 0 the list only has to exist, so an empty page passes even without an
				// adapter; callers then use ListView.getCount(), which is 0 in that case.
				return list[0] != null && (n == 0 || list[0].getAdapter() != null && list[0].getAdapter().getCount() == n);
			}
		});
		return list[0];
	}

	/** A finger drag from right to left across the pager. */
	private static void swipeLeft(ViewPager pager) {
		// A pager that is not laid out has width 0, which would make the drag zero pixels long,
		// hence the assertion.
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		assertTrue(w > 0);
		long t = SystemClock.uptimeMillis();
		// Drags from 90% to 10% of the width in eight 10 ms moves; for a width of 1000 the x
		// values run 900, 800 … 100, and the finger lifts at 100 after 90 ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// Idling runs the settle scroll and page-change callbacks before the assertions read the
		// current page and tab colours.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String gifts(String user, String type) {
		return HttpHelper.get(Url.Uli + "WebService.asmx/GetAppMyGifts?strUserName=" + user + "&typeId=" + type);
	}

	@Test
	public void tabsListTheUsersOrdersWithLogisticsCallAndBack() throws Exception {
		MeActivity me = me("13800000000");
		MeOrderActivity a = orders(me, R.id.iv_me_dingdan_pic3);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		ViewGroup tabs = tabs(a);
		assertEquals(3, tabs.getChildCount());
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("待发货", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("待收货", ((TextView) tabs.getChildAt(2)).getText().toString());

		ListView all = page(a, 0, 5);
		View row = all.getAdapter().getView(1, null, all);
		assertEquals("按摩靠垫", text(row, R.id.tv_orderall_title));
		assertEquals("2015-12-28 19:11:05", text(row, R.id.tv_orderall_time));
		assertEquals("259.00", text(row, R.id.tv_orderall_danjia));
		assertEquals("3", text(row, R.id.tv_orderall_count));
		// The amount is the unit price times the count: 259.00 × 3 = 777.00.
		assertEquals("777.00", text(row, R.id.tv_orderall_amount));
		// The shown order number appears quoted in the server's list of all orders, queried with
		// an empty type.
		assertTrue(gifts("13800000000", "").contains("\"" + text(row, R.id.tv_orderall_dingdanhao) + "\""));

		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		// The selected tab turns pink and the others go grey.
		assertEquals(0xFFFF4E6F, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		assertEquals(0xFF666666, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		ListView paid = page(a, 1, 2);
		assertEquals("马卡龙礼盒", text(paid.getAdapter().getView(0, null, paid), R.id.tv_orderall_title));
		assertEquals("香薰蜡烛礼盒", text(paid.getAdapter().getView(1, null, paid), R.id.tv_orderall_title));
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());

		ListView shipped = page(a, 2, 2);
		row = shipped.getAdapter().getView(0, null, shipped);
		assertEquals("按摩靠垫", text(row, R.id.tv_orderall_title));
		assertEquals("3", text(row, R.id.tv_orderall_count));
		assertEquals("777.00", text(row, R.id.tv_orderall_amount));
		String number = text(row, R.id.tv_orderall_dingdanhao);
		assertTrue(gifts("13800000000", "3").contains("\"" + number + "\""));
		// The logistics view starts an ACTION_VIEW intent whose data ends with the order number;
		// the intent is read from the application's shadow.
		row.findViewById(R.id.tv_orderall_cha).performClick();
		Intent view = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("Sonumber=" + number));

		a.findViewById(R.id.tv_meorder_xiayibu).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog's positive button starts a call to the fixed number.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		a.findViewById(R.id.iv_meorder_fanhui).performClick();
		assertTrue(a.isFinishing());

		// a double tap on the me page opens two order screens at once: both list the orders
		me.findViewById(R.id.tv_me_all).performClick();
		me.findViewById(R.id.iv_me_dingdan_pic1).performClick();
		// Both intents are queued, and started() takes them in order.
		MeOrderActivity first = orders(me), second = orders(me);
		page(first, 0, 5);
		page(second, 0, 5);
	}

	@Test
	public void userWithoutOrdersSeesEmptyTabsAndTheToast() throws Exception {
		MeOrderActivity a = orders(me("13700000000"), R.id.tv_me_all);
		waitForToast("网络连接异常");
		// A user without orders gets the failure toast, and the pages stay empty.
		assertEquals(0, page(a, 0, 0).getCount());
		assertEquals(0, page(a, 1, 0).getCount());
	}

	@Test
	public void receiptCodeConfirmsTheOrderAndAWrongCodeShowsTheServersMessage() throws Exception {
		MeOrderActivity a = orders(me("13800000000"), R.id.tv_me_all);
		tabs(a).getChildAt(2).performClick();
		ListView shipped = page(a, 2, 2);
		View page = (View) shipped.getParent();
		((EditText) page.findViewById(R.id.et_all_anhao)).setText("2730");
		page.findViewById(R.id.tv_all_yanzhenganhao).performClick();
		// Waits until the same ListView refreshes in place, which is why shipped is read again
		// below.
		page(a, 2, 1);
		assertEquals("机械键盘", text(shipped.getAdapter().getView(0, null, shipped), R.id.tv_orderall_title));
		assertTrue(!gifts("13800000000", "3").contains("按摩靠垫"));

		((EditText) page.findViewById(R.id.et_all_anhao)).setText("6617");
		page.findViewById(R.id.tv_all_yanzhenganhao).performClick();
		waitForToast("验证码错误，确认失败");
		// A refused code leaves the list and the server's shipped orders unchanged.
		assertEquals(1, shipped.getAdapter().getCount());
		assertTrue(gifts("13800000000", "3").contains("机械键盘"));
	}
}
