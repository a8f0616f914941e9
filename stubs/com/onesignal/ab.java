/*
 * Stand-in for the OneSignal push notification service's notification action (outside code that
 * no registry here serves): a = the action type.
 */
package com.onesignal;

public class ab {
	public a_2 a = a_2.Opened;

	public enum a_2 { Opened, ActionTaken }
}
