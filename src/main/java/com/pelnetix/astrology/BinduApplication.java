/*
 * Sets up crash reporting and push notifications when the application process starts, and decides
 * which screen an opened notification leads to. onCreate builds an enabled Crashlytics core and
 * hands it to Fabric, then configures OneSignal with the nested handler, so the handler is
 * registered only once onCreate has run. The handler reads the notification's action type, extra
 * data and launch URL, and starts one matching activity from the application context.
 */
package com.pelnetix.astrology;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.pelnetix.astrology.activities.SplashActivity;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class BinduApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// The core has to be built before Fabric.with receives it inside the Crashlytics kit;
		// disabled(false) keeps reporting switched on.
		CrashlyticsCore core = new CrashlyticsCore.Builder()
	                .disabled(false)
	                .build();

	        Fabric.with(this, new Crashlytics.Builder().core(core).build());

		// OneSignal Initialization
		OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).setNotificationOpenedHandler(new NotificationOpenedHandler()).unsubscribeWhenNotificationsAreDisabled(true).init();
	}

	private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
		/**
		 * Opens the store, the notification's link or the app when a
		 * notification has been opened.
		 */
		@Override
		public void notificationOpened(OSNotificationOpenResult openedResult) {
			OSNotificationAction.ActionType result = openedResult.action.type;

			JSONObject data = openedResult.notification.payload.additionalData;

			// Any other action type falls through and starts no activity.
			if (result == OSNotificationAction.ActionType.Opened) {
				// User clicked on notification button or opened the
				// notification
				String updateKey = data != null ? data.optString("update", null) : null;
				// An "update" key in the extra data takes priority over any launch URL; optString
				// with a null fallback yields null when the key is absent, and a null data object
				// skips the lookup entirely.
				if (updateKey != null) {
					// Goto Play Store
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.starchart"));
					// The application context has no task of its own, so starting an activity from
					// it needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(marketIntent);
				} else if (openedResult.notification.payload.launchURL != null && openedResult.notification.payload.launchURL.length() > 0) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openedResult.notification.payload.launchURL));
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(browserIntent);
				} else {
					Intent openActivityIntent = new Intent(getApplicationContext(), SplashActivity.class);
					// REORDER_TO_FRONT brings an existing SplashActivity forward instead of
					// stacking another copy.
					openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(openActivityIntent);
				}
			}
		}
	}
}
