/*
 * Checks the spec screen's item details and its quantity stepping, which stops at zero with a
 * warning. It checks that confirming at zero is refused, and which extras confirm hands to the
 * order screen. A second item checks that an untouched quantity is passed as "1".
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;

import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.RecommendOrderDescActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: spec and quantity. */
public class SpecTest extends GiftFlow {

	@Test
	public void specShowsItemCountsStopAtZeroAndConfirmOpensOrder() throws Exception {
		Activity spec = spec(0, 2);
		assertEquals("手工巧克力", text(spec, R.id.tv_songren_title));
		assertEquals("128.00", text(spec, R.id.tv_songren_danjia));
		assertEquals("比利时进口可可", text(spec, R.id.tv_songren_titledes));
		assertEquals("30", text(spec, R.id.tv_songren_kucuncount));
		spec.findViewById(R.id.btu_songren_jia).performClick();
		assertEquals("2", text(spec, R.id.et_songren_shuliang));
		spec.findViewById(R.id.btu_songren_jian).performClick();
		spec.findViewById(R.id.btu_songren_jian).performClick();
		assertEquals("0", text(spec, R.id.et_songren_shuliang));
		// Minus went 2 to 1 to 0; a third press stays at 0 and shows the warning.
		spec.findViewById(R.id.btu_songren_jian).performClick();
		assertEquals("0", text(spec, R.id.et_songren_shuliang));
		assertEquals("请输入一个大于0的数字", toast());
		// Clearing toasts makes the next wait pass only on a fresh toast from confirm, not on the
		// one just checked.
		ShadowToast.reset();
		spec.findViewById(R.id.tv_queding).performClick();
		waitForToast("请输入一个大于0的数字");
		assertNull(shadowOf(spec).getNextStartedActivity());

		spec.findViewById(R.id.btu_songren_jia).performClick();
		spec.findViewById(R.id.btu_songren_jia).performClick();
		spec.findViewById(R.id.btu_songren_jia).performClick();
		// From 0, three plus presses give quantity 3, which is passed as chuandiCount.
		Intent order = click(spec, R.id.tv_queding);
		assertEquals(RecommendOrderDescActivity.class.getName(), order.getComponent().getClassName());
		// The picture extra is built from Url.Uli, so it follows the per-test server port.
		assertExtras(order, "chuandiCount", "3", "_inventory_item_id", "1002", "write_pic", Url.Uli + "images/i1002a.png",
				"write_price", "128.00", "write_desc", "比利时进口可可");

		spec = spec(1, 2);
		assertEquals("皮质钱包", text(spec, R.id.tv_songren_title));
		assertEquals("15", text(spec, R.id.tv_songren_kucuncount));
		// With no button pressed, the quantity passed on is "1".
		assertExtras(click(spec, R.id.tv_queding), "chuandiCount", "1", "_inventory_item_id", "1005", "write_price", "199.00");
	}
}
