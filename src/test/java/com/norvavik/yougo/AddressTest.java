/*
 * Drives the saved-address screens end to end under Robolectric. Each test seeds two addresses for
 * USER through AddressHelper and builds an order screen for item 1001 with a count of 2. It then
 * opens a choose, add or edit screen on its own. A successful finish there closes both that screen
 * and the order screen and starts a new order screen, which assertReopened checks. Messages shown
 * after a server call are awaited with waitForToast, while form-check messages are read at once
 * with toast().
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavik.yougo.cityselect.CityMainActivity;
import com.norvavik.yougo.cityselect.des.ChooseAddressActivity;
import com.norvavik.yougo.cityselect.manage.CityManageActivity;
import com.norvavik.yougo.cityselect.manage.ManageAddressActivity;
import com.norvavik.yougo.http.AddressHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.RecommendOrderDescActivity;
import com.norvavik.yougo.ui.activity.RecommendWriteDescActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved addresses: choose, add, edit and delete, each feeding the open order screen. */
public class AddressTest extends ShopTest {

	/**
	 * A phone-style user name, used to log in, as user_name on the seeded addresses, and in server
	 * lookups.
	 */
	private static final String USER = "13800000000";

	/** Logs in, saves two addresses and opens the order screen for item 1001 x2 from the write screen's confirm. */
	private Activity orderScreen() throws Exception {
		login(USER);
		// The first address has a six-digit postal code and the second an empty one, which the
		// edit test reads back.
		AddressHelper.SetUserPost("[{\"user_name\":\"" + USER + "\",\"receiver_address\":\"北京市北京市朝阳区\",\"detail_address\":\"建国路1号\",\"postal_code\":\"100020\",\"receiver_name\":\"张三\",\"receiver_phone\":\"13811112222\"}]");
		AddressHelper.SetUserPost("[{\"user_name\":\"" + USER + "\",\"receiver_address\":\"上海市上海市徐汇区\",\"detail_address\":\"漕溪路2号\",\"postal_code\":\"\",\"receiver_name\":\"李四\",\"receiver_phone\":\"13933334444\"}]");
		Intent write = new Intent(context, RecommendWriteDescActivity.class).putExtra("write_pic", Url.Uli + "images/i1001a.png")
				.putExtra("write_price", "99.00").putExtra("write_desc", "三种香型，温暖整个房间").putExtra("_inventory_item_id", "1001")
				.putExtra("_item_name", "香薰蜡烛礼盒").putExtra("qty", "50");
		Activity writer = open(write);
		// One click gives the count of 2 that assertReopened checks, and 2 × 99.00 gives the 198.0
		// total.
		writer.findViewById(R.id.btu_songren_jia).performClick();
		writer.findViewById(R.id.tv_queding).performClick();
		// The order screen is opened from the intent the write screen started, not built directly.
		Activity order = open(started(writer));
		assertEquals("198.0", text(order, R.id.tv_dingdan_heji));
		return order;
	}

	/**
	 * Child index matches row only because list() waits until every row has a view.
	 */
	private static String row(ListView lv, int row, int id) {
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** The list once it shows n rows (laid out). */
	private static ListView list(Activity a, int id, final int n) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n && lv.getChildCount() == n;
			}
		});
		return lv;
	}

	private static CheckBox tick(ListView lv, int row) {
		CheckBox cb = (CheckBox) lv.getChildAt(row).findViewById(R.id.cb_address_choose);
		cb.performClick();
		toast();
		return cb;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The order screen reopened by a finished address screen: same item, count and total, the chosen receiver filled. */
	private void assertReopened(Activity order, Activity from, String name, String phone, String address) throws Exception {
		Intent again = started(from);
		// Reaching the order screen finishes both the old order screen and the screen that sent
		// the receiver.
		assertTrue(order.isFinishing());
		assertTrue(from.isFinishing());
		Activity reopened = open(again);
		assertTrue(reopened instanceof RecommendOrderDescActivity);
		assertEquals("三种香型，温暖整个房间", text(reopened, R.id.tv_dingdan_title));
		assertEquals("2", text(reopened, R.id.et_dingdan_shuliang));
		assertEquals("198.0", text(reopened, R.id.tv_dingdan_heji));
		assertEquals(name, text(reopened, R.id.et_order_shouhuoren));
		assertEquals(phone, text(reopened, R.id.et_order_phone));
		assertEquals(address, text(reopened, R.id.et_order_shouhuodizhi));
	}

	@Test
	public void chooseTicksOneAddressAndFeedsTheOrderScreen() throws Exception {
		Activity order = orderScreen();
		Activity choose = open(new Intent(context, ChooseAddressActivity.class));
		ListView lv = list(choose, R.id.lv_chooseaddress_listview, 2);
		// Rows follow the seeding order, and the address column joins receiver_address and
		// detail_address.
		assertEquals("张三", row(lv, 0, R.id.tv_address_shouhuoren));
		assertEquals("13933334444", row(lv, 1, R.id.tv_address_phone));
		assertEquals("上海市上海市徐汇区漕溪路2号", row(lv, 1, R.id.tv_order_shouhuodizhi));

		click(choose, R.id.tv_chooseaddress_manage);
		assertEquals(ManageAddressActivity.class.getName(), started(choose).getComponent().getClassName());
		click(choose, R.id.tv_chooseaddress_add);
		assertEquals(CityMainActivity.class.getName(), started(choose).getComponent().getClassName());

		// Confirming with nothing ticked is refused with a prompt.
		click(choose, R.id.tv_chooseaddress_queding);
		assertEquals("请选择收货地址", toast());
		tick(lv, 0);
		// Ticking row 1 clears row 0, so at most one address is chosen.
		tick(lv, 1);
		assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.cb_address_choose)).isChecked());
		assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.cb_address_choose)).isChecked());
		// Ticking the chosen row again clears it, so confirm is refused again and the order screen
		// stays open.
		assertFalse(tick(lv, 1).isChecked());
		click(choose, R.id.tv_chooseaddress_queding);
		assertEquals("请选择收货地址", toast());
		assertFalse(order.isFinishing());

		tick(lv, 1);
		click(choose, R.id.tv_chooseaddress_queding);
		assertReopened(order, choose, "李四", "13933334444", "上海市上海市徐汇区漕溪路2号");
	}

	@Test
	public void addPicksTheCityChecksTheFormSavesAndFeedsTheOrderScreen() throws Exception {
		Activity order = orderScreen();
		Activity choose = open(new Intent(context, ChooseAddressActivity.class));
		click(choose, R.id.tv_chooseaddress_add);
		Activity add = open(started(choose));

		click(add, R.id.tv_city1);
		Intent pick = started(add);
		Activity select = open(pick);
		ListView province = (ListView) select.findViewById(R.id.lv_province);
		// Positions 2, 1 and 1 in the province, city and district lists give 广东省深圳市南山区; the
		// district is only checked, not clicked.
		province.performItemClick(null, 2, 0);
		((ListView) select.findViewById(R.id.lv_city)).performItemClick(null, 1, 0);
		((ListView) select.findViewById(R.id.lv_district)).setItemChecked(1, true);
		click(select, R.id.btn_cityselect_ok);
		// The picker finishes with result code 8, and feeding that result back with the same
		// request intent fills the city field.
		assertEquals(8, shadowOf(select).getResultCode());
		shadowOf(add).receiveResult(pick, 8, shadowOf(select).getResultIntent());
		assertEquals("广东省深圳市南山区", text(add, R.id.tv_city1));

		// Form checks run in order: blank fields first, then the mobile (1380000 has 7 digits),
		// then the postal code (5180 has 4).
		click(add, R.id.btn_save);
		assertEquals("请将信息填写完整", toast());
		set(add, R.id.et_shouhuoren, "王五");
		set(add, R.id.et_Mobile, "1380000");
		set(add, R.id.et_xiangxidizhi, "科技园3号");
		click(add, R.id.btn_save);
		assertEquals("手机号格式不正确", toast());
		set(add, R.id.et_Mobile, "13755556666");
		set(add, R.id.et_youbian, "5180");
		click(add, R.id.btn_save);
		assertEquals("邮编格式不正确", toast());
		set(add, R.id.et_youbian, "518000");
		click(add, R.id.btn_save);
		// A valid save also finishes the choose screen, and the address shown is the picked city
		// followed by the detail text.
		assertReopened(order, add, "王五", "13755556666", "广东省深圳市南山区科技园3号");
		assertTrue(choose.isFinishing());

		// A fresh choose list shows three rows with the new address last, so it was stored and not
		// only passed to the order.
		ListView lv = list(open(new Intent(context, ChooseAddressActivity.class)), R.id.lv_chooseaddress_listview, 3);
		assertEquals("王五", row(lv, 2, R.id.tv_address_shouhuoren));
	}

	@Test
	public void manageEditsForTheServerOrThisOrderAndDeletesAfterAsking() throws Exception {
		Activity order = orderScreen();
		Activity choose = open(new Intent(context, ChooseAddressActivity.class));
		click(choose, R.id.tv_chooseaddress_manage);
		Activity manage = open(started(choose));
		ListView lv = list(manage, R.id.lv_manageaddress_listview, 2);
		assertEquals("上海市上海市徐汇区漕溪路2号", row(lv, 1, R.id.tv_manage_shouhuodizhi));

		// edit the first one on the server
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity edit = open(started(manage));
		assertTrue(edit instanceof CityManageActivity);
		assertEquals("张三", text(edit, R.id.et_citymanage_shouhuoren));
		assertEquals("13811112222", text(edit, R.id.et_citymanage_Mobile));
		assertEquals("100020", text(edit, R.id.et_citymanage_youbian));
		assertEquals("北京市北京市朝阳区", text(edit, R.id.tv_citymanage_city1));
		assertEquals("建国路1号", text(edit, R.id.et_citymanage_xiangxidizhi));
		set(edit, R.id.et_citymanage_shouhuoren, "张三丰");
		// Without the checkbox, save writes to the server. Afterwards edit, manage and choose all
		// finish, and a new manage list shows the change.
		click(edit, R.id.btn_citymanage_save);
		waitForToast("修改成功");
		Intent next = started(edit);
		assertTrue(manage.isFinishing() && edit.isFinishing() && choose.isFinishing());
		manage = open(next);
		lv = list(manage, R.id.lv_manageaddress_listview, 2);
		assertEquals("张三丰", row(lv, 0, R.id.tv_manage_shouhuoren));

		// delete the second one, after asking
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		edit = open(started(manage));
		click(edit, R.id.tv_citymanage_delete);
		// Delete asks first; the positive button confirms, and the list drops to one row.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		manage = open(started(edit));
		lv = list(manage, R.id.lv_manageaddress_listview, 1);
		assertEquals("张三丰", row(lv, 0, R.id.tv_manage_shouhuoren));

		// back from the list: a fresh choose screen
		click(manage, R.id.iv_manageaddress_fanhui);
		choose = open(started(manage));
		assertTrue(choose instanceof ChooseAddressActivity);
		click(choose, R.id.tv_chooseaddress_manage);
		manage = open(started(choose));
		lv = list(manage, R.id.lv_manageaddress_listview, 1);

		// this order only: the cache and the order screen, not the server
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		edit = open(started(manage));
		set(edit, R.id.et_citymanage_Mobile, "13700001111");
		// With this box ticked, save changes only the open order: the reopened screen has the new
		// phone while the server copy keeps 13811112222.
		click(edit, R.id.cb_citymanage_click);
		click(edit, R.id.btn_citymanage_save);
		assertReopened(order, edit, "张三丰", "13700001111", "北京市北京市朝阳区建国路1号");
		assertTrue(AddressHelper.GetUserPost(USER).contains("13811112222"));
	}

	@Test
	public void editChecksTheFormKeepsOddTextAndShowsServerRefusals() throws Exception {
		Activity order = orderScreen();
		Activity choose = open(new Intent(context, ChooseAddressActivity.class));
		click(choose, R.id.tv_chooseaddress_manage);
		Activity manage = open(started(choose));
		ListView lv = list(manage, R.id.lv_manageaddress_listview, 2);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity edit = open(started(manage));
		assertEquals("", text(edit, R.id.et_citymanage_youbian));
		set(edit, R.id.et_citymanage_shouhuoren, "  ");
		// A name made only of spaces counts as missing.
		click(edit, R.id.btn_citymanage_save);
		assertEquals("请将信息填写完整", toast());
		set(edit, R.id.et_citymanage_shouhuoren, "赵\"六&<+%>");
		set(edit, R.id.et_citymanage_Mobile, "1393333444a");
		// The odd name passes the checks, while a letter in the mobile fails the format check.
		click(edit, R.id.btn_citymanage_save);
		assertEquals("手机号格式不正确", toast());
		set(edit, R.id.et_citymanage_Mobile, "13933334444");
		set(edit, R.id.et_citymanage_youbian, "20003a");
		// 20003a fails the six-digit postal rule, yet the empty postal code that follows is
		// accepted.
		click(edit, R.id.btn_citymanage_save);
		assertEquals("邮编格式不正确", toast());
		set(edit, R.id.et_citymanage_youbian, "");
		click(edit, R.id.btn_citymanage_save);
		waitForToast("修改成功");
		manage = open(started(edit));
		lv = list(manage, R.id.lv_manageaddress_listview, 2);
		// The quotes, ampersand, angle brackets, plus and percent come back from the server
		// unchanged.
		assertEquals("赵\"六&<+%>", row(lv, 1, R.id.tv_manage_shouhuoren));

		// the first address goes away on the server while its edit screen is open
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		edit = open(started(manage));
		// Takes the first _id in the server reply: (?s) lets the reluctant .*? cross line breaks,
		// so the earliest match is kept and the rest is dropped.
		String id = AddressHelper.GetUserPost(USER).replaceAll("(?s).*?\"_id\":\"(\\d+)\".*", "$1");
		AddressHelper.DeleteUserPost("[{\"id\":\"" + id + "\"}]");
		// The edit screen still holds the deleted address, so saving it gets the server's 地址不存在
		// refusal.
		click(edit, R.id.btn_citymanage_save);
		waitForToast("地址不存在");
		// The negative button cancels with a 取消 toast; confirming afterwards also gets 地址不存在.
		click(edit, R.id.tv_citymanage_delete);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("取消", toast());
		click(edit, R.id.tv_citymanage_delete);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("地址不存在");
		// After these refusals nothing finishes and no screen is started.
		assertFalse(edit.isFinishing() || manage.isFinishing() || order.isFinishing());
		assertEquals(null, shadowOf(edit).getNextStartedActivity());
		click(manage, R.id.iv_manageaddress_fanhui);
		// The choose list now holds only the edited address, with its odd name intact.
		lv = list(open(started(manage)), R.id.lv_chooseaddress_listview, 1);
		assertEquals("赵\"六&<+%>", row(lv, 0, R.id.tv_address_shouhuoren));
	}

	@Test
	public void withoutAUserTheListAndTheAddFormShowTheServersRefusal() throws Exception {
		Activity order = orderScreen();
		// With an empty user name, both the list and the add form get the server's 请先登录.
		login("");
		open(new Intent(context, ChooseAddressActivity.class));
		waitForToast("请先登录");
		Activity add = open(new Intent(context, CityMainActivity.class));
		click(add, R.id.tv_city1);
		Intent pick = started(add);
		Activity select = open(pick);
		// Confirming the picker without choosing gives the first province, city and district,
		// shown below.
		click(select, R.id.btn_cityselect_ok);
		shadowOf(add).receiveResult(pick, 8, shadowOf(select).getResultIntent());
		assertEquals("北京市北京市东城区", text(add, R.id.tv_city1));
		set(add, R.id.et_shouhuoren, "王五");
		set(add, R.id.et_Mobile, "13755556666");
		set(add, R.id.et_xiangxidizhi, "科技园3号");
		// The postal code is left empty, which passes the form checks, so the refusal comes from
		// the server.
		click(add, R.id.btn_save);
		waitForToast("请先登录");
		assertFalse(add.isFinishing() || order.isFinishing());
	}
}
