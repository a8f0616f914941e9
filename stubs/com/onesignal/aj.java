/*
 * Stand-in for the OneSignal push notification service (outside code that no registry here
 * serves), under the names the application calls. It keeps the settings of the init chain and
 * the registered handler, so that an opened notification can be handed to it.
 */
package com.onesignal;

import android.content.Context;

public class aj {
	static i openedHandler;
	static k inFocusDisplaying;
	static boolean unsubscribeWhenDisabled;

	public enum k { None, InAppAlert, Notification }

	public interface i {
		void a(ac openedResult);
	}

	public static Builder a(Context context) {
		return new Builder();
	}

	/** Delivers an opened notification to the registered handler, as the service does. */
	public static void notificationOpened(ac openedResult) {
		if (openedHandler != null) {
			openedHandler.a(openedResult);
		}
	}

	public static class Builder {
		k display = k.InAppAlert;
		i handler;
		boolean unsubscribe;

		public Builder a(k display) {
			this.display = display;
			return this;
		}

		public Builder a(i handler) {
			this.handler = handler;
			return this;
		}

		public Builder a(boolean unsubscribe) {
			this.unsubscribe = unsubscribe;
			return this;
		}

		public void a() {
			inFocusDisplaying = display;
			openedHandler = handler;
			unsubscribeWhenDisabled = unsubscribe;
		}
	}
}
