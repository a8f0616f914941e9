/*
 * Stand-in for the Crashlytics crash reporting service's core settings (outside code that no
 * registry here serves): it only carries the "disabled" switch.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {
	public boolean disabled;

	public static class Builder {
		boolean disabled;

		public Builder disabled(boolean disabled) {
			this.disabled = disabled;
			return this;
		}

		public CrashlyticsCore build() {
			CrashlyticsCore core = new CrashlyticsCore();
			core.disabled = disabled;
			return core;
		}
	}
}
