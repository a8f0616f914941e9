/*
 * Robolectric tests of the app's start. SplashActivity, launched with the package's launcher
 * intent, starts FirstMenuActivity after two seconds and finishes; pressing back and destroying it
 * before then starts nothing. The first menu's buttons open the about dialog, a view intent for
 * the website, MainActivity and SettingsActivity.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: the launcher leads to the first menu, and the first menu's buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Also the README's start command: prints the first menu and saves target/start.png. */
	@Test
	public void launcherOpensFirstMenu() throws Exception {
		// The intent comes from the package manager, so the test follows the manifest's launcher
		// entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelnetix.astrology");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Two seconds of main-looper time let the splash's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FirstMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The menu is built from the very intent the splash started.
		FirstMenuActivity menu = Robolectric.buildActivity(FirstMenuActivity.class, next).setup().get();
		String shown = Screens.texts(menu.getWindow().getDecorView());
		System.out.println("FirstMenuActivity shows:\n" + shown);
		Screens.save(menu, "start");
		for (String button : new String[] { "New", "Load", "Settings", "About", "Website" }) {
			assertTrue(button, shown.contains(button));
		}
		// The demo text view is empty on a normal start.
		assertEquals("", ((TextView) menu.findViewById(R.id.tvTextOfDemo)).getText().toString());
	}

	/** Back on the splash leaves the app: its 2-second handler then opens nothing. */
	@Test
	public void leavingTheSplashEarlyOpensNoMenu() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelnetix.astrology");
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		splash.get().onBackPressed();
		// The activity is fully torn down before the delay elapses; idling past it would fire the
		// pending start if it were still posted.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void firstMenuButtonsOpenTheirScreens() {
		FirstMenuActivity menu = Robolectric.buildActivity(FirstMenuActivity.class).setup().get();

		menu.findViewById(R.id.BtnAboutFirstMenuActivity).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Version 1.2.8", ((TextView) about.findViewById(R.id.textView3)).getText().toString());

		// The website button must start an ACTION_VIEW intent carrying the URL checked below.
		menu.findViewById(R.id.btnCompleteVersion).performClick();
		Intent website = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("https://horoscope-app.example", website.getDataString());

		// getNextStartedActivity takes intents off Robolectric's queue in order, so each check
		// sees the intent from the click just before it.
		menu.findViewById(R.id.btnNewFirstMenuActivity).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btnSettingsFirstMenuActivity).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
