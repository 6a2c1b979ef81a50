/*
 * Replaces the calling thread's StrictMode policy with one that permits every checked operation.
 */
package fr.pcsoft.wdjava.core.dateutil;

import android.os.StrictMode;

public class StrictModeDisabler {
	public final static void disableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
