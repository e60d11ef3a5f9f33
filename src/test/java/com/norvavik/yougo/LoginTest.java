/*
 * Covers login, registration and password reset. loginScreen() builds the login/register screen
 * and keeps its ActivityController in screen, so a test can later rebuild the activity as on a
 * configuration change. fill() types values into a fixed row of field ids (REGIST or LOOKPWD).
 * logsIn() is the shared ending: it opens the started login screen, signs in, and checks the
 * cached user and the Me screen. Refusals are checked through toasts and by asserting that no
 * activity was started.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.view.ViewGroup;

import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.loginregist.LoginRegistActivity;
import com.norvavik.yougo.ui.loginregist.LookPwdActivity;
import com.norvavik.yougo.ui.loginregist.MeActivity;
import com.norvavik.yougo.util.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: login (from the main screen's Me icon), registration and password reset. */
public class LoginTest extends AccountBase {

	/**
	 * Replaced by every loginScreen() call; recreate() on it rebuilds whichever screen was built
	 * last in the current test.
	 */
	private ActivityController<LoginRegistActivity> screen;

	private Activity loginScreen() {
		screen = Robolectric.buildActivity(LoginRegistActivity.class).setup();
		return screen.get();
	}

	/**
	 * Pairs ids[i] with values[i], so values must have at least as many entries as ids or the loop
	 * throws ArrayIndexOutOfBoundsException; an empty string leaves that field empty, as the
	 * code-request steps do for code and password.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			type(a, ids[i], values[i]);
		}
	}

	/**
	 * Field order is phone, code, password, which is the order callers pass values to fill.
	 */
	private static final int[] REGIST = { R.id.et_regist_phonenum, R.id.et_regist_yanzhengma, R.id.et_regist_password };
	private static final int[] LOOKPWD = { R.id.et_lookpwd_username, R.id.et_lookpwd_yanzhengma, R.id.et_lookpwd_pwd };

	/** The new password or account logs in and opens Me. */
	private static void logsIn(Activity a, String user, String password) throws Exception {
		// Expects the previous screen a to have just started the login screen; that intent is
		// opened and used to sign in.
		Activity login = open(started(a));
		assertTrue(login instanceof LoginRegistActivity);
		signIn(login, user, password);
		assertTrue(open(started(login)) instanceof MeActivity);
		// A successful sign-in caches the user name under "strUser" and a non-null "is_login"
		// value, and the login screen finishes after starting Me.
		assertEquals(user, CacheUtils.getString(login, "strUser", null));
		assertNotNull(CacheUtils.getString(login, "is_login", null));
		assertTrue(login.isFinishing());
	}

	@Test
	public void rightPasswordCachesUserAndOpensMe() throws Exception {
		// With no user cached, the main screen's Me icon starts the login screen, which logsIn
		// asserts before signing in.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_main_me).performClick();
		logsIn(main, "13800000000", "123456");
	}

	@Test
	public void emptyOrWrongPasswordStaysAndTabsSwapForms() throws Exception {
		Activity a = loginScreen();
		// An empty password is refused before any server reply is needed, so toast() can read the
		// message at once.
		signIn(a, "13900000000", "");
		assertEquals("用户名和密码不能为空...", toast());
		signIn(a, "13900000000", "123456");
		// A wrong password needs the server's answer, hence the wait; afterwards no user is cached
		// and no screen was started.
		waitForToast("输入的帐号或密码错误");
		assertNull(CacheUtils.getString(context, "strUser", null));
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.tab_regist).performClick();
		toast();
		// The register tab swaps fragments: the register button id is found and the login button
		// id is not, and the two underline images trade the highlighted and normal drawables.
		assertNotNull(a.findViewById(R.id.regist));
		assertNull(a.findViewById(R.id.login));
		assertEquals(R.drawable.denglu_xiahuaxian, picture(a, R.id.iv_regist_xiahuaxian));
		assertEquals(R.drawable.denglu_xiahuaxian_nomal, picture(a, R.id.iv_login_xiahuaxian));
		a.findViewById(R.id.tab_login).performClick();
		toast();
		assertNotNull(a.findViewById(R.id.login));
		assertEquals(R.drawable.denglu_xiahuaxian, picture(a, R.id.iv_login_xiahuaxian));
		assertEquals(R.drawable.denglu_xiahuaxian_nomal, picture(a, R.id.iv_regist_xiahuaxian));
		// turned while the registration form shows: the screen comes back with the login form alone
		a.findViewById(R.id.tab_regist).performClick();
		// Rebuilds the activity while the registration form is showing; the container then holds
		// exactly one child, the login form, so no extra fragment is restored on top.
		a = screen.recreate().get();
		toast();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_layout)).getChildCount());
		assertNotNull(a.findViewById(R.id.login));
		a.findViewById(R.id.iv_loginregist_fanhui).performClick();
		// The back arrow starts MainActivity and finishes the login screen.
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private Activity registerTab() {
		Activity a = loginScreen();
		a.findViewById(R.id.tab_regist).performClick();
		toast();
		return a;
	}

	@Test
	public void newPhoneGetsCodeRegistersAndLogsIn() throws Exception {
		Activity a = registerTab();
		fill(a, REGIST, "17712345678", "", "");
		// The code is taken through printedCode for this phone rather than from app storage, as
		// the null cache check below confirms.
		String code = printedCode(a.findViewById(R.id.tv_regist_yanzhengma), "verify code for 17712345678");
		waitForToast("验证码已发送");
		// After a send, the code view shows the countdown text and stops taking clicks until it
		// ends.
		assertEquals("60秒后重新发", text(a, R.id.tv_regist_yanzhengma));
		assertFalse(a.findViewById(R.id.tv_regist_yanzhengma).isClickable());
		// only the server knows the code
		assertNull(CacheUtils.getString(context, "receice_yanzhengma", null));

		fill(a, REGIST, "17712345678", code, "pw2016");
		a.findViewById(R.id.regist).performClick();
		waitForToast("注册成功!");
		logsIn(a, "17712345678", "pw2016");
	}

	@Test
	public void badPhoneRegisteredPhoneAndWrongCodeAreRefused() throws Exception {
		Activity a = registerTab();
		fill(a, REGIST, "12345678901", "", "");
		a.findViewById(R.id.tv_regist_yanzhengma).performClick();
		// 12345678901 has eleven digits yet is refused locally, so the format check is more than a
		// length check; the toast is read without waiting.
		assertEquals("手机号格式不正确...", toast());
		fill(a, REGIST, "13900000000", "", "");
		a.findViewById(R.id.tv_regist_yanzhengma).performClick();
		// A phone the server already knows is refused, and the code view keeps its idle text
		// instead of starting the countdown.
		waitForToast("手机号已经注册过...");
		assertEquals("获取验证码", text(a, R.id.tv_regist_yanzhengma));

		fill(a, REGIST, "18612345678", "", "");
		String code = printedCode(a.findViewById(R.id.tv_regist_yanzhengma), "verify code for 18612345678");
		// Picks whichever of two fixed codes differs from the real one, so the code is wrong
		// whatever was sent; a sent 111111 makes the test type 222222.
		fill(a, REGIST, "18612345678", code.equals("111111") ? "222222" : "111111", "pw");
		a.findViewById(R.id.regist).performClick();
		waitForToast("验证码不正确...");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private Activity lookPwd() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.tv_login_forgetpwd).performClick();
		// The forget-password link starts the reset screen from the login screen.
		Activity a = open(started(login));
		assertTrue(a instanceof LookPwdActivity);
		return a;
	}

	@Test
	public void resetCodeSetsNewPasswordThatLogsIn() throws Exception {
		Activity a = lookPwd();
		fill(a, LOOKPWD, "13800000000", "", "");
		String code = printedCode(a.findViewById(R.id.tv_lookpwd_yanzhengma), "password reset code for 13800000000");
		waitForToast("验证码已发送到您的手机");
		assertEquals("60秒后重新发送", text(a, R.id.tv_lookpwd_yanzhengma));
		assertFalse(a.findViewById(R.id.tv_lookpwd_yanzhengma).isClickable());

		fill(a, LOOKPWD, "13800000000", code, "new2016");
		synchronized (server) { // the click returns while the server is busy
			a.findViewById(R.id.lookpwd).performClick();
		}
		waitForToast("密码重置成功");
		logsIn(a, "13800000000", "new2016");
	}

	@Test
	public void resetRefusesUnknownPhoneWrongCodeAndEmptyPassword() throws Exception {
		Activity a = lookPwd();
		fill(a, LOOKPWD, "13700000000", "", "");
		a.findViewById(R.id.tv_lookpwd_yanzhengma).performClick();
		waitForToast("尚未注册的手机号");
		assertEquals("获取验证码", text(a, R.id.tv_lookpwd_yanzhengma));

		fill(a, LOOKPWD, "13900000000", "", "");
		String code = printedCode(a.findViewById(R.id.tv_lookpwd_yanzhengma), "password reset code for 13900000000");
		waitForToast("验证码已发送到您的手机");
		fill(a, LOOKPWD, "13900000000", code, "");
		a.findViewById(R.id.lookpwd).performClick();
		// An empty new password is refused locally even with a valid code in place, before any
		// server check.
		assertEquals("重置密码不能为空", toast());
		fill(a, LOOKPWD, "13900000000", code.equals("111111") ? "222222" : "111111", "x");
		a.findViewById(R.id.lookpwd).performClick();
		waitForToast("验证码错误");
		// A wrong code starts nothing; the back arrow then only finishes the reset screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.iv_lookpwd_fanhui).performClick();
		assertTrue(a.isFinishing());
	}
}
