package com.garvolio.garvolioFM_300000930;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000930.view.FMSleepModeView;

public class GarvolioFM_Setting extends Activity {
	private long touchUpTime, lastTouchUpTime;
	private FMSleepModeView sleepModeView;
	private TextView sleepModeStateView;

	public static Context getSettingContext(GarvolioFM_Setting s) { return s; }
	public static long getTouchUpTime(GarvolioFM_Setting s) { return s.touchUpTime; }
	public static void setTouchUpTime(GarvolioFM_Setting s, long t) { s.touchUpTime = t; }
	public static long getLastTouchUpTime(GarvolioFM_Setting s) { return s.lastTouchUpTime; }
	public static void setLastTouchUpTime(GarvolioFM_Setting s, long t) { s.lastTouchUpTime = t; }
	public static FMSleepModeView getSleepModeView(GarvolioFM_Setting s) { return s.sleepModeView; }
	public static TextView getSleepModeStateView(GarvolioFM_Setting s) { return s.sleepModeStateView; }
	public static void startDownload(GarvolioFM_Setting s, String url, String fileName, String title) { }
	public static void prepareRelogin(GarvolioFM_Setting s) { }
}
