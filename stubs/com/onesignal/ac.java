/*
 * Stand-in for the OneSignal push notification service's opened-notification result (outside
 * code that no registry here serves): a = the notification, whose d = payload holds
 * f = additional data and k = launch URL; b = the action taken.
 */
package com.onesignal;

import org.json.JSONObject;

public class ac {
	public Notification a = new Notification();
	public ab b = new ab();

	public static class Notification {
		public Payload d = new Payload();
	}

	public static class Payload {
		public JSONObject f;
		public String k;
	}
}
