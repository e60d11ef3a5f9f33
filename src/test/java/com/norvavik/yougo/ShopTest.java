package com.norvavik.yougo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: a fresh shop server per test, with Url.Uli pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

	protected ShopServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		Url.Uli = "http://127.0.0.1:" + server.port() + "/";
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		// RecommendActivity and RecommendDetailActivity set a VM policy with penaltyDeath; it must not outlive the test.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	/** Runs the main looper until the condition holds (background threads answer in between). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	protected static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The next activity the given one started, as an Intent (waits for it). */
	protected static Intent started(final Activity activity) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = shadowOf(activity).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		assertNotNull(intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void login(String user) {
		CacheUtils.putString(context, "strUser", user);
		CacheUtils.putString(context, "is_login", "true");
	}
}
