/*
 * Shared setup and helpers for the app-level tests. Each test starts with a reset MarketServer and
 * a cleared LocalDB singleton, then drives activities with launch and next. settle and waitFor let
 * network work finish; both run the main looper because request answers are delivered there. login
 * and chooseCity write straight into LocalDB, while text and visibleText read what a screen shows.
 */
package com.garronix.ygcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.util.HttpHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.MarketServer;

/**
 * Base of the job tests: the app as it joins itself, under Robolectric, talking to the server replacement
 * (started in-process; the JVM's proxy settings point the app's hosts at it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected MarketServer server;

	@Before
	public void startServer() throws Exception {
		server = MarketServer.start();
		// Clears whatever earlier tests left in the server, so each test sees the seeded data.
		server.reset();
		// LocalDB keeps its first context for the process: a new test has a new application and database.
		Field instance = LocalDB.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// The receiver is null because the field is static, so the next getInstance builds a fresh
		// instance.
		instance.set(null, null);
	}

	/** Runs the main looper and waits (background requests answer on it) until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) {
		// Uses a fifteen-second deadline polled every 20 ms. The condition is checked after each
		// looper run, so callbacks that are already posted count.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// This catches exceptions from the condition or the sleep. The AssertionError from
			// fail is an Error, so it passes through unchanged.
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets the app's requests and their answers run: returns once every request that the app has queued has
	 * answered and the main looper is idle (an answer may queue further requests).
	 */
	protected static void settle() {
		try {
			Field field = HttpHelper.class.getDeclaredField("sExecutor");
			field.setAccessible(true);
			ExecutorService requests = (ExecutorService) field.get(null);
			while (true) {
				// HttpHelper runs requests one after another: a marker queued after them runs once they have answered
				requests.submit(new Runnable() {
					@Override
					public void run() {
					}
				}).get(15, TimeUnit.SECONDS);
				// An idle looper after the marker means no answer is left to deliver. Otherwise
				// running the looper may queue new requests, so the loop submits another marker. A
				// marker that waits longer than 15 seconds ends in a TimeoutException, which is
				// rethrown as an AssertionError.
				if (shadowOf(Looper.getMainLooper()).isIdle()) {
					return;
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			// With no intent given, builds an explicit intent for the class.
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		// setup takes the activity through create, start and resume, and idling afterwards runs
		// whatever it posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The activity that {@code from} started next, asserted to be {@code cls}, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** A user logged in as the server knows the phone (the seeded 13800138000, or one that logged in before). */
	protected User login(String phone) {
		User user = new User();
		// Takes the id from the server, so later requests made for this user match the server's
		// records.
		user.setId(server.userId(phone));
		user.setPhoneNumber(phone);
		user.setUserValide(true);
		LocalDB.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(user);
		return user;
	}

	protected static void chooseCity(String code, String name) {
		LocalDB.getInstance(RuntimeEnvironment.getApplication()).saveUserCity(new UserCity(code, name));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** All visible text under a view, one piece a line. */
	protected static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Skips GONE and INVISIBLE views together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line, and lines come in depth-first child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
