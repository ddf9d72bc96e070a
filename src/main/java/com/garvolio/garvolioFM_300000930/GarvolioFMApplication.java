/*
 * Two process-wide static flags; they keep their values across activities until the process ends.
 */
package com.garvolio.garvolioFM_300000930;

import android.app.Application;

public class GarvolioFMApplication extends Application {
	/** Set by the first GarvolioFM of the process. */
	public static boolean appStarted = false;
	/** Cleared when the user quits. */
	public static boolean running = true;
}
