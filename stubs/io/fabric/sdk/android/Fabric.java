/*
 * Stand-in for the Fabric start-up of the crash reporting service (outside code that no registry
 * here serves): the kits are built by their builders, so there is nothing left to start.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
	public static Fabric with(Context context, Crashlytics... kits) {
		return new Fabric();
	}
}
