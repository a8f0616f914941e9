/*
 * Drives the push notification open handler through OneSignal with chosen payloads and checks
 * which activity intent it starts. open builds the opened result, passes it to
 * OneSignal.notificationOpened and returns the intent recorded on the application. One test
 * compares the store, browser and app outcomes. The other hands such an intent to a second
 * SplashActivity after a first one has launched.
 */
package com.pelnetix.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.pelnetix.astrology.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An opened push notification, handed to the handler BinduApplication registers at start. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private static Intent open(JSONObject data, String launchUrl) {
		OSNotificationOpenResult opened = new OSNotificationOpenResult();
		opened.notification.payload.additionalData = data;
		opened.notification.payload.launchURL = launchUrl;
		OneSignal.notificationOpened(opened);
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedActivity takes the oldest intent not yet taken, so each open call returns
		// the one its own notification started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void openedNotificationLeadsToStoreLinkOrApp() throws Exception {
		// With "update" in the data the store link wins, and the launch URL given here is not
		// used.
		Intent market = open(new JSONObject().put("update", "1"), "https://ignored.example");
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id="));
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Intent browser = open(null, "https://news.example/item");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://news.example/item", browser.getDataString());
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Intent app = open(null, null);
		assertEquals(SplashActivity.class.getName(), app.getComponent().getClassName());
		// Compares the whole flag word, so any further flag the handler adds fails this check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, app.getFlags());
	}

	/** SplashActivity's "already launched" flag is static and outlives a test: launch it first here. */
	@Test
	public void splashBroughtBackByNotificationFinishesAtOnce() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelnetix.astrology");
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertFalse(first.isFinishing());

		// Only create() runs, so finishing must already be decided in onCreate.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class, open(null, "")).create().get();
		assertTrue(again.isFinishing());
	}
}
