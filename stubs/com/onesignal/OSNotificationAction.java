/*
 * Stand-in for the OneSignal push notification service's notification action (see OneSignal).
 */
package com.onesignal;

public class OSNotificationAction {
	public ActionType type = ActionType.Opened;

	public enum ActionType { Opened, ActionTaken }
}
