/*
 * Drives the app from its launcher intent. launch() opens the launcher activity, checks that it is
 * the welcome screen with a picture set, and advances the main looper so that work the welcome
 * screen posted with a delay runs. The single test walks a first run through the splash page,
 * whose start button caches the splash flag and starts the cards screen. It then launches again to
 * show that, with the flag cached, the welcome screen starts cards directly.
 */
package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.norvavik.yougo.ui.activity.SplashActivity;
import com.norvavik.yougo.ui.activity.WelcomActivity;
import com.norvavik.yougo.ui.comein.CardMyActivity;
import com.norvavik.yougo.util.CacheUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's launcher, its picture, then the splash page once and the daily cards. Also the README's start command. */
public class LaunchTest extends ShopTest {

	private Activity launch() throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity welcome = open(intent);
		System.out.println("screen: " + welcome.getClass().getSimpleName());
		assertTrue(welcome instanceof WelcomActivity);
		assertNotNull(((ImageView) welcome.findViewById(R.id.iv_welcome)).getDrawable());
		// Advances the main looper's clock by 3.1 seconds so delayed work posted by the welcome
		// screen runs; without it, the caller would find no next started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		return welcome;
	}

	@Test
	public void firstRunShowsSplashThenCardsAndLaterRunsGoStraightToCards() throws Exception {
		Intent next = started(launch());
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		Activity splash = open(next);
		System.out.println("screen: " + splash.getClass().getSimpleName());
		splash.findViewById(R.id.btn_splash_start).performClick();
		assertTrue(CacheUtils.getBoolean(context, WelcomActivity.IS_SPLASH_OPENED, false));
		Intent cards = started(splash);
		assertEquals(CardMyActivity.class.getName(), cards.getComponent().getClassName());
		System.out.println("screen: " + open(cards).getClass().getSimpleName());

		// This second launch in the same test sees the flag cached by the splash click above, so
		// the welcome screen skips the splash page.
		assertEquals(CardMyActivity.class.getName(), started(launch()).getComponent().getClassName());
	}
}
