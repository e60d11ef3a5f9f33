package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** Steps of the gift flow as the app joins them: main page row -> subject -> item -> spec -> order -> pay. */
public abstract class GiftFlow extends ShopTest {

	protected static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a row of a list on the screen once it has loaded: the intent the tap started. */
	protected static Intent tapRow(Activity screen, int listId, final int row) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(row(list, row), row, row);
		return started(screen);
	}

	protected static View row(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	protected static Intent click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return started(a);
	}

	/** Recommend page row -> subject's item row: the item screen. */
	protected static <T extends Activity> T item(int subjectRow, int itemRow) throws Exception {
		return loaded(open(tapRow(open(tapRow(main(), R.id.lv_hot_listview, subjectRow)), R.id.lv_recomenddetail_listview, itemRow)));
	}

	/** Waits until the item screen has shown its pictures. */
	protected static <T extends Activity> T loaded(T item) throws Exception {
		waitFor(() -> ((ViewGroup) item.findViewById(R.id.li)).getChildCount() > 0);
		return item;
	}

	/** ... -> 送出去: the spec screen. */
	protected static <T extends Activity> T spec(int subjectRow, int itemRow) throws Exception {
		return open(click(item(subjectRow, itemRow), R.id.iv_songren_songchuqu));
	}

	/** ... -> confirmed with count 1: the order screen. */
	protected static <T extends Activity> T order(int subjectRow, int itemRow) throws Exception {
		return open(click(spec(subjectRow, itemRow), R.id.tv_queding));
	}

	/** Opens and fills the order screen's receiver form. */
	protected static void address(Activity order, String name, String phone, String address) {
		order.findViewById(R.id.iv_dingdan_shouhuotian).performClick();
		((TextView) order.findViewById(R.id.et_order_shouhuoren)).setText(name);
		((TextView) order.findViewById(R.id.et_order_phone)).setText(phone);
		((TextView) order.findViewById(R.id.et_order_shouhuodizhi)).setText(address);
	}

	/** Pays on AliPayActivity, the WeChat stand-in answering paid or not: the WXPayEntryActivity it opens. */
	protected static <T extends Activity> T pay(Activity aliPay, boolean paid) throws Exception {
		payAnswer(paid ? 0 : -2);
		return open(click(aliPay, R.id.btn_alipay_pay));
	}

	/** Orders an item with count 1 (to the given receiver, or none) and pays: the screen payment opens. */
	protected static Intent paid(int subjectRow, int itemRow, String... receiver) throws Exception {
		Activity order = order(subjectRow, itemRow);
		if (receiver.length > 0) {
			address(order, receiver[0], receiver[1], receiver[2]);
		}
		return started(pay(open(click(order, R.id.iv_dingdan_queren)), true));
	}

	/** Only tests may switch the stand-in's answer. */
	private static void payAnswer(int answer) throws Exception {
		Field f = WXAPIFactory.class.getDeclaredField("payAnswer");
		f.setAccessible(true);
		f.setInt(null, answer);
	}

	@After
	public void unpaid() throws Exception {
		payAnswer(-2);
	}

	protected static String server(String method) {
		return HttpHelper.get(Url.Uli + "WebService.asmx/" + method);
	}

	protected static void assertExtras(Intent i, String... keyValues) {
		for (int k = 0; k < keyValues.length; k += 2) {
			assertEquals(keyValues[k], keyValues[k + 1], i.getStringExtra(keyValues[k]));
		}
	}
}
