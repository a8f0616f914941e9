/*
 * Stand-in for the OneSignal push notification service (outside code whose package needs
 * registries that are not reached here), with the members the application calls. It keeps the
 * handler registered by the init chain, so that an opened notification can be handed to it.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
	static NotificationOpenedHandler openedHandler;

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
		NotificationOpenedHandler handler;

		/** Notifications are not shown here, so the display choice is not kept. */
		public Builder inFocusDisplaying(OSInFocusDisplayOption display) {
			return this;
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			this.handler = handler;
			return this;
		}

		/** There is no subscription here, so the choice is not kept. */
		public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
			return this;
		}

		public void init() {
			openedHandler = handler;
		}
	}
}
