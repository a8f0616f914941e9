/*
 * Stand-in for the Crashlytics crash reporting service (outside code that no registry here
 * serves). It only writes reported exceptions to the log.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
	static CrashlyticsCore core;

	public static void logException(Throwable throwable) {
		if (core == null || !core.disabled) {
			Log.e("Crashlytics", "logged exception", throwable);
		}
	}

	public static class Builder {
		CrashlyticsCore core;

		public Builder core(CrashlyticsCore core) {
			this.core = core;
			return this;
		}

		public Crashlytics build() {
			Crashlytics.core = core;
			return new Crashlytics();
		}
	}
}
