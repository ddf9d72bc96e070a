package com.garvolio.garvolioFM_300000930.view;

import android.app.Activity;

public class FMSleepModeView {
	public interface OnResetPlayStateListener {
		public void onResetPlayState();
	}

	private static OnResetPlayStateListener resetListener;

	public static void setOnResetPlayStateListener(OnResetPlayStateListener listener) { resetListener = listener; }
	public static void resetSleepMode() { }
	public void show(Activity activity) { }
}
