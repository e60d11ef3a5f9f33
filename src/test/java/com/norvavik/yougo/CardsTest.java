package com.norvavik.yougo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.activity.RecommendActivity;
import com.norvavik.yougo.ui.activity.WelcomActivity;
import com.norvavik.yougo.ui.comein.CardMyActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily cards: date, GetAppHot's cards, swiping, tapping, and the way on to the main screen. */
public class CardsTest extends ShopTest {

	/** A later run: launcher -> CardMyActivity, with the cards loaded. */
	private CardMyActivity cards() throws Exception {
		// Marks the splash as already opened, so the launch takes the later-run path.
		CacheUtils.putBoolean(context, WelcomActivity.IS_SPLASH_OPENED, true);
		Activity welcome = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// Advances the fake clock by 3.1 s so that work the welcome screen posted with a delay
		// runs before its started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		return open(started(welcome));
	}

	private static SwipeFlingAdapterView frame(Activity a) {
		return (SwipeFlingAdapterView) a.findViewById(R.id.frame);
	}

	private static String topTitle(Activity a) {
		// The adapter view's selected view is the card on top of the stack.
		return ((TextView) frame(a).getSelectedView().findViewById(R.id.tv_comeincard_title)).getText().toString();
	}

	private static void tap(View card) {
		// DOWN and UP at the same point 50 ms apart make a tap, not a fling. The idle afterwards
		// runs whatever the click posted.
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Triggers the top card's left or right exit. It then steps the main looper 100 ms at a time
	 * until a different view is on top, so the fling has finished before titles are read.
	 */
	private static void swipe(final Activity a, boolean left) throws Exception {
		final View top = frame(a).getSelectedView();
		if (left) {
			frame(a).getTopCardListener().selectLeft();
		} else {
			frame(a).getTopCardListener().selectRight();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return frame(a).getSelectedView() != top;
			}
		});
	}

	@Test
	public void cardsShowDateAndHotRowsSwipeTapAndLeadToMain() throws Exception {
		final CardMyActivity a = cards();
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(ShadowSystem.currentTimeMillis());
		assertEquals("" + now.get(Calendar.DAY_OF_MONTH), ((TextView) a.findViewById(R.id.tv_comeincard_day)).getText().toString());
		// Calendar months start at 0, so March gives 2 and the screen is expected to show 3.
		assertEquals("" + (now.get(Calendar.MONTH) + 1), ((TextView) a.findViewById(R.id.tv_comeincard_month)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame(a).getAdapter() != null && frame(a).getSelectedView() != null;
			}
		});
		assertEquals(4, frame(a).getAdapter().getCount());
		// every stacked card loads its own picture
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The cache keys are checked as one string, so each picture only needs its file
				// name somewhere among the keys.
				String keys = ImageLoader.getInstance().getMemoryCache().keys().toString();
				return keys.contains("hot1.png") && keys.contains("hot2.png") && keys.contains("hot3.png")
						&& keys.contains("hot4.png");
			}
		});
		assertEquals("生日礼物精选", topTitle(a));
		assertEquals("给TA一个难忘的生日",
				((TextView) frame(a).getSelectedView().findViewById(R.id.tv_comeincard_desc)).getText().toString());

		tap(frame(a).getSelectedView());
		Intent detail = started(a);
		assertEquals(RecommendActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("58", detail.getStringExtra("string_id"));
		assertEquals("生日礼物精选", detail.getStringExtra("stringsuggest_title"));
		assertEquals("12", detail.getStringExtra("stringlike_count"));
		assertEquals("生日", detail.getStringExtra("stringsegment1"));
		System.out.println("screen: " + open(detail).getClass().getSimpleName());

		swipe(a, true);
		assertEquals("送男友", topTitle(a));
		swipe(a, false);
		assertEquals("今日寄语", topTitle(a));
		// Two cards have been swiped from the four, and each swipe removes the card from the
		// adapter, leaving 2.
		assertEquals(2, frame(a).getAdapter().getCount());
		tap(frame(a).getSelectedView());
		// This card is not tied to a subject, so tapping it starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		swipe(a, true);
		assertEquals("孝敬长辈", topTitle(a));
		// The last card is flung with a fixed 500 ms idle instead of swipe's polling. Afterwards
		// both the adapter and the frame must be empty.
		frame(a).getTopCardListener().selectRight();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, frame(a).getAdapter().getCount());
		assertEquals(0, frame(a).getChildCount());

		a.findViewById(R.id.button_comeincard_right).performClick();
		// The move to the main screen happens only after this 600 ms of fake time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent main = started(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(View.GONE, frame(a).getVisibility());
		assertTrue(a.isFinishing());
		System.out.println("screen: " + open(main).getClass().getSimpleName());
	}

	@Test
	public void tooShortReplyShowsNetworkToast() throws Exception {
		server.stop();
		// Nothing listens on port 1 of the loopback address, so the cards request fails instead of
		// getting a reply.
		Url.Uli = "http://127.0.0.1:1/";
		cards();
		waitForToast("请检查网络");
	}
}
