/*
 * Groups two empty nested interfaces that declare no methods to implement.
 */
package com.android.inapp.utility;

public class InAppListeners {
	public interface Listener {
	}

	public interface Callback {
	}
}
