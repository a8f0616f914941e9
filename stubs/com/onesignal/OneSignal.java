/*
 * Stand-in for the OneSignal push notification service (outside code whose package needs
 * registries that are not reached here), with the members the application calls. It keeps the
 * settings of the init chain and the registered handler, so that an opened notification can be
 * handed to it.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
	static NotificationOpenedHandler openedHandler;
	static OSInFocusDisplayOption inFocusDisplaying;
	static boolean unsubscribeWhenDisabled;

	public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	/** Delivers an opened notification to the registered handler, as the service does. */
	public static void notificationOpened(OSNotificationOpenResult result) {
		if (openedHandler != null) {
			openedHandler.notificationOpened(result);
		}
	}

	public static class Builder {
		OSInFocusDisplayOption display = OSInFocusDisplayOption.InAppAlert;
		NotificationOpenedHandler handler;
		boolean unsubscribe;

		public Builder inFocusDisplaying(OSInFocusDisplayOption display) {
			this.display = display;
			return this;
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			this.handler = handler;
			return this;
		}

		public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
			this.unsubscribe = unsubscribe;
			return this;
		}

		public void init() {
			inFocusDisplaying = display;
			openedHandler = handler;
			unsubscribeWhenDisabled = unsubscribe;
		}
	}
}
