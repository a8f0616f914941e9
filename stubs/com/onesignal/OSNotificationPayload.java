/*
 * Stand-in for the OneSignal push notification service's notification content (see OneSignal):
 * the additional data and the launch URL.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
	public JSONObject additionalData;
	public String launchURL;
}
