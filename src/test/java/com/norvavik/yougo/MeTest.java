/*
 * me() caches a user, opens MainActivity, follows its Me icon and waits until the nickname view
 * has text, since the nickname only appears some time after the screen opens. next() clicks a view
 * and returns the class name of the activity it started. The Me tests walk the order icons,
 * settings, profile and back paths. The settings tests cover the version check, push toggle, cache
 * clearing and logout; the last one lowers the installed version so that an update is found.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norvavik.yougo.order.kuang.MeOrderActivity;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.loginregist.LoginRegistActivity;
import com.norvavik.yougo.ui.loginregist.MeActivity;
import com.norvavik.yougo.ui.loginregist.MeSheZhiActivity;
import com.norvavik.yougo.ui.loginregist.change.ChangeMeActivity;
import com.norvavik.yougo.util.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-5: the Me screen (nickname, orders, settings, profile, home) and its settings screen. */
public class MeTest extends AccountBase {

	/**
	 * ICONS, NORMAL and CHECKED are parallel: icon i shows NORMAL[i] when idle and CHECKED[i] when
	 * chosen.
	 */
	private static final int[] ICONS = { R.id.iv_me_dingdan_pic1, R.id.iv_me_dingdan_pic2,
			R.id.iv_me_dingdan_pic3, R.id.iv_me_dingdan_pic4 };
	private static final int[] NORMAL = { R.drawable.me_fukuan_normal, R.drawable.me_fahuo_normal,
			R.drawable.me_shouhuo_normal, R.drawable.me_pingjia_nomal };
	private static final int[] CHECKED = { R.drawable.me_fukuan_checked, R.drawable.me_fahuo_checked,
			R.drawable.me_shouhuo_checked, R.drawable.me_pingjia_chcked };

	/** Opens Me from the main screen's icon and waits for the nickname. */
	private Activity me(String user) throws Exception {
		login(user);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_main_me).performClick();
		Activity me = open(started(main));
		assertTrue(me instanceof MeActivity);
		// The lambda polls the nickname view until it is non-empty.
		waitFor(() -> !text(me, R.id.textView1).isEmpty());
		return me;
	}

	private static String next(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return started(a).getComponent().getClassName();
	}

	@Test
	public void showsNicknameAndOpensOrdersSettingsProfileAndHome() throws Exception {
		Activity me = me("13800000000");
		assertEquals("优果用户", text(me, R.id.textView1));
		me.findViewById(R.id.tv_me_all).performClick();
		assertTrue(open(started(me)) instanceof MeOrderActivity);
		for (int i = 0; i < ICONS.length; i++) {
			assertEquals(MeOrderActivity.class.getName(), next(me, ICONS[i]));
			for (int j = 0; j < ICONS.length; j++) {
				// After icon i is tapped, only that icon shows its checked image; for i = 1, pic2
				// must show CHECKED[1] and the other three their NORMAL images.
				assertEquals(i == j ? CHECKED[j] : NORMAL[j], picture(me, ICONS[j]));
			}
		}
		assertEquals(MeSheZhiActivity.class.getName(), next(me, R.id.tv_me_dianshezhi));
		me.findViewById(R.id.iv_me_touxiang).performClick();
		assertTrue(open(started(me)) instanceof ChangeMeActivity);
		assertEquals(MainActivity.class.getName(), next(me, R.id.iv_me_fanhui));
		assertTrue(me.isFinishing());
	}

	@Test
	public void userWithoutNicknameGetsDefaultAndBackKeyGoesHome() throws Exception {
		Activity me = me("13900000000");
		// A user with no nickname on the server gets a default text, shown in white.
		assertEquals("Uli昵称", text(me, R.id.textView1));
		assertEquals(Color.WHITE, ((TextView) me.findViewById(R.id.textView1)).getCurrentTextColor());
		// A dispatched back key behaves like the back arrow: it starts MainActivity and finishes
		// Me.
		me.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), started(me).getComponent().getClassName());
		assertTrue(me.isFinishing());
	}

	private Activity settings(String user) throws Exception {
		Activity me = me(user);
		me.findViewById(R.id.iv_me_shezhi).performClick();
		Activity a = open(started(me));
		assertTrue(a instanceof MeSheZhiActivity);
		return a;
	}

	@Test
	public void settingsCheckVersionTogglePushClearCacheAndLogOut() throws Exception {
		Activity a = settings("13800000000");
		a.findViewById(R.id.tv_meshezhi_banbenhao).performClick();
		waitForToast("最新版本，不需要更新");
		a.findViewById(R.id.iv_meshezhi_tuisong).performClick();
		assertEquals("关闭推送", toast());
		// Each tap flips the push setting, changing the image and toast together.
		assertEquals(R.drawable.shezhi_close, picture(a, R.id.iv_meshezhi_tuisong));
		a.findViewById(R.id.iv_meshezhi_tuisong).performClick();
		assertEquals("开启推送", toast());
		assertEquals(R.drawable.shezhi_open, picture(a, R.id.iv_meshezhi_tuisong));
		a.findViewById(R.id.iv_meshezhi_qinglihuancun).performClick();
		assertEquals("清理缓存成功", toast());

		a.findViewById(R.id.tv_meshezhi_tuichu).performClick();
		assertEquals("退出帐号成功", toast());
		// Logging out removes both cache keys, starts the login screen and finishes settings.
		assertNull(CacheUtils.getString(context, "strUser", null));
		assertNull(CacheUtils.getString(context, "is_login", null));
		assertTrue(open(started(a)) instanceof LoginRegistActivity);
		assertTrue(a.isFinishing());
	}

	@Test
	public void olderAppVersionDownloadsUpdate() throws Exception {
		// Lowers the versionName that Robolectric's package manager reports, before settings
		// opens, so the version check takes the update path.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
		Activity a = settings("13900000000");
		a.findViewById(R.id.tv_meshezhi_banbenhao).performClick();
		waitForToast("正在下载更新");
		// With the server stopped, the same check fails with the network toast.
		server.stop();
		a.findViewById(R.id.tv_meshezhi_banbenhao).performClick();
		waitForToast("网络连接异常");
		// The settings screen's back arrow finishes it.
		a.findViewById(R.id.iv_payover_fanhui).performClick();
		assertTrue(a.isFinishing());
	}
}
