/*
 * Edits each profile field through its own editor or dialog, sets an avatar, and checks that
 * leaving the screen saves to the test server so that a reopened profile shows the same values.
 * fields joins the six field texts with "|" so a whole profile compares in one assertion. edit
 * replays an editor's result into the profile the way the system delivers activity results, and
 * avatar drives the popup menu and returns a picture. The second test covers the back key, a sign
 * chosen without a birthday, a second user on the same device, and a failed sign lookup.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.loginregist.MeActivity;
import com.norvavik.yougo.ui.loginregist.change.ChangeMeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the profile from the Me screen's avatar: each field's editor, then back saves and Me shows it. */
public class ProfileTest extends AccountBase {

	/**
	 * Order here fixes the order of fields(); adding a field changes every expected joined string.
	 */
	private static final int[] FIELDS = { R.id.et_mechange_nicheng, R.id.tv_mechange_email, R.id.tv_mechange_city,
			R.id.tv_mechange_sex, R.id.tv_mechange_birthday, R.id.tv_mechange_xz };

	/** Nickname|email|city|sex|birthday|sign text. */
	private static String fields(Activity a) {
		// A fresh profile with only the sign placeholder joins to "|||||请选择".
		String s = text(a, FIELDS[0]);
		for (int i = 1; i < FIELDS.length; i++) {
			s += "|" + text(a, FIELDS[i]);
		}
		return s;
	}

	/** Opens the profile from the Me screen's avatar and waits for the server's values. */
	private Activity profile(Activity me) throws Exception {
		// Waits for the Me screen to show server text before tapping the avatar, so the profile
		// opens for a loaded user.
		waitFor(() -> !text(me, R.id.textView1).isEmpty());
		me.findViewById(R.id.iv_me_touxiang).performClick();
		Activity a = open(started(me));
		assertTrue(a instanceof ChangeMeActivity);
		// Passes once the latest dialog has closed, and only then are the field values read.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The profile's nickname must equal the Me screen's text with "Uli昵称" removed.
		assertEquals(text(me, R.id.textView1).replace("Uli昵称", ""), text(a, R.id.et_mechange_nicheng));
		return a;
	}

	private Activity me(String user) throws Exception {
		// The login cache is written first so the Me screen is built for this user.
		login(user);
		return Robolectric.buildActivity(MeActivity.class).setup().get();
	}

	/**
	 * A step run on an editor activity while it is open.
	 */
	interface Click {
		void on(Activity a);
	}

	/** Clicks the field, runs the screen it opens and hands that screen's result back. */
	private static void edit(Activity a, int field, Click what) throws Exception {
		a.findViewById(field).performClick();
		Intent request = started(a);
		Activity editor = open(request);
		what.on(editor);
		// The editor must finish itself before its result is passed back.
		assertTrue(editor.isFinishing());
		// Passes the editor's result code and Intent to the profile against the original request,
		// as the system would on return.
		shadowOf(a).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/**
	 * No row view is passed; the listener gets only the position.
	 */
	private static void pick(Activity a, int list, int position) {
		((AdapterView<?>) a.findViewById(list)).performItemClick(null, position, position);
	}

	private static Click sign(int position) {
		return a -> pick(a, R.id.gv_constellation, position);
	}

	/** The avatar menu: take a photo or pick one; the camera or gallery answers with a picture. */
	private static void avatar(Activity a, int button, Intent answer) throws Exception {
		a.findViewById(R.id.iv_mechange_touxiang).performClick();
		PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(button).performClick();
		// Answers whatever the menu button started with RESULT_OK and the given Intent, as a
		// camera or gallery would.
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, answer);
		assertNotNull(((ImageView) a.findViewById(R.id.iv_mechange_touxiang)).getDrawable());
	}

	private static void waitForSign(Activity a, int picture) throws Exception {
		waitFor(() -> a.findViewById(R.id.iv_mechange_xz).getVisibility() == View.VISIBLE
				&& picture(a, R.id.iv_mechange_xz) == picture);
	}

	/**
	 * Idling the main looper lets a dialog opened by the click be created before the test looks it
	 * up.
	 */
	private static void clickAndIdle(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editsEveryFieldSavesOnBackAndShowsThemAgain() throws Exception {
		Activity a = profile(me("13900000000"));
		assertEquals("13900000000", text(a, R.id.tv_mechange_phone));
		// User 13900000000 starts with every field empty and only the sign placeholder.
		assertEquals("|||||请选择", fields(a));

		type(a, R.id.et_mechange_nicheng, "小明");
		edit(a, R.id.tv_mechange_email, e -> {
			type(e, R.id.et_changeemail_desc, "ming@");
			e.findViewById(R.id.tv_changeemail_save).performClick();
			assertEquals("邮箱格式不正确", toast());
			// After "ming@" is rejected, an address padded with spaces is saved; the joined fields
			// below expect it trimmed.
			type(e, R.id.et_changeemail_desc, " ming@example.com ");
			e.findViewById(R.id.tv_changeemail_save).performClick();
		});
		edit(a, R.id.tv_mechange_city, c -> {
			// Province row 2 and district row 1 must give a city starting with "广东省广州市".
			pick(c, R.id.lv_province, 2);
			pick(c, R.id.lv_district, 1);
			c.findViewById(R.id.btn_cityselect_ok).performClick();
		});
		String city = text(a, R.id.tv_mechange_city);
		assertTrue(city, city.startsWith("广东省广州市"));
		clickAndIdle(a.findViewById(R.id.tv_mechange_sex));
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the sex dialog is expected to read "女".
		shadowOf(sex).clickOnItem(1);
		clickAndIdle(sex.getButton(DialogInterface.BUTTON_POSITIVE));
		clickAndIdle(a.findViewById(R.id.tv_mechange_birthday));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the field reads 1992-03-25.
		date.updateDate(1992, 2, 25);
		clickAndIdle(date.getButton(DialogInterface.BUTTON_POSITIVE));
		edit(a, R.id.tv_mechange_xz, sign(7));
		// With a birthday set, the expected picture is xingzuo3 even though position 7 was picked,
		// and the sign text stays "请选择"; the second test picks 7 with no birthday and expects
		// xingzuo8.
		waitForSign(a, R.drawable.xingzuo3);
		String fields = "小明|ming@example.com|" + city + "|女|1992-03-25|请选择";
		assertEquals(fields, fields(a));

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 40×40 JPEG is registered as the content behind the URI, so the gallery answer has
		// decodable bytes.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		avatar(a, R.id.btn_pick_photo, new Intent().setData(uri));

		a.findViewById(R.id.iv_mechange_fanhui).performClick();
		Activity again = profile(open(started(a)));
		assertTrue(a.isFinishing());
		// The reopened profile shows the sign placeholder as empty text, so the placeholder was
		// not saved as a value.
		assertEquals(fields.replace("请选择", ""), fields(again));
		waitForSign(again, R.drawable.xingzuo3);
		assertNotNull(((ImageView) again.findViewById(R.id.iv_mechange_touxiang)).getDrawable());
	}

	@Test
	public void withoutBirthdayTheChosenSignStaysAndBackKeySavesCameraPhoto() throws Exception {
		Activity a = profile(me("13800000000"));
		edit(a, R.id.tv_mechange_xz, sign(7));
		waitForSign(a, R.drawable.xingzuo8);
		// The camera answer carries its bitmap in the "data" extra instead of a URI.
		avatar(a, R.id.btn_take_photo,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		type(a, R.id.et_mechange_nicheng, "果果");
		// The back key must save and return to Me, just as the back icon does.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity again = profile(open(started(a)));
		assertEquals("果果", text(again, R.id.et_mechange_nicheng));
		waitForSign(again, R.drawable.xingzuo8);
		assertNotNull(((ImageView) again.findViewById(R.id.iv_mechange_touxiang)).getDrawable());

		// another user on this phone saves a profile without a sign with 确定: none of the first user's is sent
		Activity other = profile(me("13900000000"));
		// Saves with the confirm button instead of back.
		other.findViewById(R.id.btu_mechange_queding).performClick();
		other = profile(open(started(other)));
		// No sign picture or text carries over from the first user on the same device.
		assertEquals("请选择", text(other, R.id.tv_mechange_xz));
		assertEquals(View.GONE, other.findViewById(R.id.iv_mechange_xz).getVisibility());
		// the empty fields were saved empty, not as their placeholders
		assertFalse(HttpHelper.get(Url.Uli + "WebService.asmx/AppGetUserInfo?mobilephone=13900000000&wxOpenID=")
				.contains("未设置"));
		// the sign lookup fails: the chosen sign is shown
		server.stop();
		// With the server stopped the sign lookup fails, yet the picked sign must still be shown.
		edit(other, R.id.tv_mechange_xz, sign(7));
		waitForSign(other, R.drawable.xingzuo8);
	}
}
