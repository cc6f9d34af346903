/*
 * Drives the app from its launcher screen to the first screen that waits for the user, then
 * records that screen. Each pass advances the main looper clock by one second, settles requests
 * and takes the next activity the application started. When nothing was started, the guide and
 * city screens each get one tap; any other screen with no next activity ends the walk. The final
 * screen's text, its WebView addresses and a PNG drawn from its decor view are written out.
 */
package com.garronix.ygcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garronix.ygcar.model.MarketInfo;
import com.garronix.ygcar.ui.activity.ActivityCity;
import com.garronix.ygcar.ui.activity.ActivityGuide;
import com.garronix.ygcar.ui.activity.ActivitySplash;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: surefire's patterns don't pick it up; run it with -Dtest=StartApp).
 * Starts the server replacement, launches the launcher activity, follows the activities it starts until a
 * screen waits for the user (tapping through the one-button guide), prints that screen's visible text and
 * writes its screenshot to target/start-screen.png. A first launch stops on the city picker;
 * -Dstart.city=北京 (a city's name) picks that city there and follows on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		String city = System.getProperty("start.city", "");
		Activity screen = launch(ActivitySplash.class, null);
		System.out.println("-> " + screen.getClass().getSimpleName());
		while (true) {
			// Advancing the clock by one second lets delayed posts run before settling.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null && screen instanceof ActivityGuide) {
				// the guide's only step for the user: its start button
				System.out.println("   taps " + ((TextView) screen.findViewById(R.id.btn_guide_start)).getText());
				screen.findViewById(R.id.btn_guide_start).performClick();
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (intent == null && screen instanceof ActivityCity && pick((ListView) screen.findViewById(R.id.city_list), city)) {
				System.out.println("   picks " + city);
				// Clears the city after the pick, so this walk uses the property only once.
				city = "";
				settle();
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// An implicit intent, which has no component, also ends the walk, because there is no
			// class to launch.
			if (intent == null || intent.getComponent() == null) {
				break;
			}
			// Loads the started class by name and launches it with the same intent, keeping its
			// extras.
			screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			System.out.println("-> " + screen.getClass().getSimpleName());
		}

		View decor = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.print(visibleText(decor));
		printPages(decor);

		// Draws the decor view at its laid-out size. The NATIVE graphics mode and the 360x720 dp
		// qualifiers give that drawing real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** A WebView draws nothing here: its page's address stands for it. */
	private static void printPages(View view) {
		if (view instanceof WebView) {
			// Prints the address and does not descend into the WebView.
			System.out.println("(web page " + shadowOf((WebView) view).getLastLoadedUrl() + ")");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printPages(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Taps the city of that name in the picker's list, if it is there. */
	private static boolean pick(ListView list, String city) {
		// The adapter check covers a list that is not filled yet. Each row is cast to MarketInfo
		// and compared by name.
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			if (((MarketInfo) list.getItemAtPosition(i)).mName.equals(city)) {
				// Passes no row view, and the position doubles as the id.
				list.performItemClick(null, i, i);
				return true;
			}
		}
		return false;
	}
}
