/*
 * All state is static, so every instance and the static methods share one countdown, one pair of
 * listeners and the context saved by show(); the preference writes use that context when a
 * countdown starts or closes.
 */
package com.garvolio.garvolioFM_300000930.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.R;

import fortest.package_.PrefsManager;

/**
 * 睡眠模式：关闭或选一个时长，倒计时到零时暂停播放
 * The list of R.array.sleep_mode_durations: entry 0 turns the timer off, the others start a
 * countdown on the main looper that tells the timing listener the time left each second. At zero
 * playback pauses. There is one timer for the whole app; it goes on after the setting screen closes.
 */
public class FMSleepModeView {
	public interface OnResetPlayStateListener {
		public void onResetPlayState();
	}

	/**
	 * Told each second of the sleep timer's time left, and when the timer closes.
	 */
	public interface OnSleepModeTimingListener {
		public void onSleepModeClosed();

		public void onTimingUpdate(String timeLeft);
	}

	/** Minutes of each entry of R.array.sleep_mode_durations. */
	private static final int[] minutes = new int[] { 0, 10, 20, 30, 60, 90 };

	private static OnResetPlayStateListener resetListener;
	private static OnSleepModeTimingListener timingListener;
	private static Context context;
	private static Handler handler;
	private static int secondsLeft = 0;

	/**
	 * Runs once a second: starting from 1800 seconds it reports 29:59 first and reaches zero on
	 * its 1800th run, when it pauses through the service binder, tells the reset listener and
	 * closes the timer.
	 */
	private static final Runnable tick = new Runnable() {
		public void run() {
			secondsLeft--;
			if (secondsLeft > 0) {
				updateTiming();
				handler.postDelayed(this, 1000);
			} else {
				if (GarvolioFM.musicService != null) {
					try {
						// pause is a remote call and may throw RemoteException, which is only
						// logged.
						GarvolioFM.musicService.pause();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				if (resetListener != null) {
					resetListener.onResetPlayState();
				}
				closeSleepMode();
			}
		}
	};

	public static void setOnResetPlayStateListener(OnResetPlayStateListener listener) {
		resetListener = listener;
	}

	/**
	 * The listener at once gets the time left, or onSleepModeClosed when no countdown runs.
	 */
	public void setOnSleepModeTimingListener(OnSleepModeTimingListener listener) {
		timingListener = listener;
		if (secondsLeft > 0) {
			updateTiming();
		} else if (timingListener != null) {
			timingListener.onSleepModeClosed();
		}
	}

	/** Ends any countdown (on quit). */
	public static void resetSleepMode() {
		if (handler != null) {
			handler.removeCallbacks(tick);
		}
		secondsLeft = 0;
	}

	public void show(Activity activity) {
		context = activity.getApplicationContext();
		new AlertDialog.Builder(activity).setTitle(R.string.setting_sleep_mode)
				.setItems(R.array.sleep_mode_durations, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							closeSleepMode();
						} else {
							startSleepMode(which);
						}
					}
				}).show();
	}

	private static void startSleepMode(int type) {
		// Clearing first keeps a second tick chain from running when a new duration is picked
		// during a countdown; it must use the old handler before the new one replaces it.
		resetSleepMode();
		PrefsManager.saveSleepModeEnabled(context, true);
		PrefsManager.saveSleepModeType(context, type);
		secondsLeft = minutes[type] * 60;
		updateTiming();
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(tick, 1000);
	}

	private static void closeSleepMode() {
		resetSleepMode();
		PrefsManager.saveSleepModeEnabled(context, false);
		// Type -1 is stored whenever the timer closes, next to the disabled flag.
		PrefsManager.saveSleepModeType(context, -1);
		if (timingListener != null) {
			timingListener.onSleepModeClosed();
		}
	}

	/** The time left as minutes:seconds, "09:59". */
	private static void updateTiming() {
		if (timingListener != null) {
			// For example 1800 seconds gives 30:00 and 65 gives 01:05.
			timingListener.onTimingUpdate(String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60));
		}
	}
}
