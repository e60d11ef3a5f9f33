package com.norvavik.yougo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the account tests. */
public abstract class AccountBase extends ShopTest {

	/**
	 * Clicks the view and returns the code the server printed for what (it sends no SMS). The main looper does not
	 * run meanwhile: the app asks for codes off the main thread.
	 */
	static String printedCode(View v, String what) throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		Matcher m = Pattern.compile(what + ": (\\d+)").matcher("");
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			v.performClick();
			long end = System.currentTimeMillis() + 15000;
			while (!m.reset(log.toString("UTF-8")).find()) {
				assertTrue("no code printed", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} finally {
			System.setOut(out);
		}
		return m.group(1);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The drawable resource an ImageView shows. */
	static int picture(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void signIn(Activity a, String user, String password) {
		type(a, R.id.et_login_username, user);
		type(a, R.id.et_login_password, password);
		a.findViewById(R.id.login).performClick();
	}
}
