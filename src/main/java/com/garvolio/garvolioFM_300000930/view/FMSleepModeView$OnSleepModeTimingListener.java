package com.garvolio.garvolioFM_300000930.view;

/**
 * Told each second of the sleep timer's time left, and when the timer closes.
 */
public interface FMSleepModeView$OnSleepModeTimingListener {
	public void onSleepModeClosed();

	public void onTimingUpdate(String timeLeft);
}
