/*
 * Stand-in for the OneSignal push notification service's opened-notification result (see
 * OneSignal): the notification and the action taken.
 */
package com.onesignal;

public class OSNotificationOpenResult {
	public OSNotification notification = new OSNotification();
	public OSNotificationAction action = new OSNotificationAction();
}
