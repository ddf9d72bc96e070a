/*
 * Wires three setting rows: sleep mode through a touch listener, the music client behind a confirm
 * dialog, and account switching through a progress dialog plus a queued handler message. A
 * SettingReceiver registered in onCreate and released in onDestroy gets the quit broadcasts and
 * the result of fetching the music client's url. The static methods take the activity as an
 * argument and expose its fields and two actions, starting a download and turning off auto-login,
 * to code outside the class.
 */
package com.garvolio.garvolioFM_300000930;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000930.view.FMSleepModeView;

import fortest.package_.BroadcastActions;
import fortest.package_.ConfirmDialogListener;
import fortest.package_.DismissDialogListener;
import fortest.package_.FmConstants;
import fortest.package_.PrefsManager;
import fortest.package_.SettingMessageHandler;
import fortest.package_.SettingReceiver;
import fortest.package_.SettingTouchListener;
import fortest.package_.SleepModeTimingListener;

import java.io.File;

/**
 * 设置界面：睡眠模式、下载音乐客户端、切换帐号
 */
public class GarvolioFM_Setting extends Activity {
	/**
	 * Within this class they are read and written only through the static accessors below.
	 */
	private long touchUpTime, lastTouchUpTime;
	private FMSleepModeView sleepModeView;
	private TextView sleepModeStateView;
	private SettingReceiver settingReceiver;
	private SettingMessageHandler messageHandler;

	public static Context getSettingContext(GarvolioFM_Setting s) { return s; }
	public static long getTouchUpTime(GarvolioFM_Setting s) { return s.touchUpTime; }
	public static void setTouchUpTime(GarvolioFM_Setting s, long t) { s.touchUpTime = t; }
	public static long getLastTouchUpTime(GarvolioFM_Setting s) { return s.lastTouchUpTime; }
	public static void setLastTouchUpTime(GarvolioFM_Setting s, long t) { s.lastTouchUpTime = t; }
	public static FMSleepModeView getSleepModeView(GarvolioFM_Setting s) { return s.sleepModeView; }
	public static TextView getSleepModeStateView(GarvolioFM_Setting s) { return s.sleepModeStateView; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		sleepModeStateView = (TextView)findViewById(R.id.setting_sleepmode_state);
		// The sleep timer's state is static, so this new instance shares any running countdown,
		// and setting the listener reports the time left, or closed, at once.
		sleepModeView = new FMSleepModeView();
		sleepModeView.setOnSleepModeTimingListener(new SleepModeTimingListener(this));
		findViewById(R.id.setting_sleepmode).setOnTouchListener(new SettingTouchListener(this));
		findViewById(R.id.setting_music_client).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(GarvolioFM_Setting.this).setTitle(R.string.tip)
						.setMessage(R.string.setting_music_client_confirm)
						.setPositiveButton(android.R.string.ok, new ConfirmDialogListener(GarvolioFM_Setting.this))
						.setNegativeButton(android.R.string.cancel, new DismissDialogListener(GarvolioFM_Setting.this))
						.show();
			}
		});
		messageHandler = new SettingMessageHandler(this);
		findViewById(R.id.setting_switch_account).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The progress dialog is shown first and then an empty message 0 is queued for
				// messageHandler, so the dialog is already up while that message is handled.
				showDialog(0);
				messageHandler.sendEmptyMessage(0);
			}
		});
		settingReceiver = new SettingReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.DUOMIFM_QUITAPP);
		filter.addAction(BroadcastActions.DUOMIFM_QUITACTIVITY);
		filter.addAction(BroadcastActions.GET_GARVOLIO_MUSIC_URL_SUCCESS);
		filter.addAction(BroadcastActions.GET_GARVOLIO_MUSIC_URL_ERROR);
		registerReceiver(settingReceiver, filter);
	}

	/** Dialog 0: shown while the account is switched. */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.setting_switching_account));
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// The sleep timer outlives this screen, so its listener is cleared here to stop it
		// reporting to a destroyed activity.
		super.onDestroy();
		unregisterReceiver(settingReceiver);
		sleepModeView.setOnSleepModeTimingListener(null);
	}

	/** Android's DownloadManager fetches url into FmConstants.downloadDir under fileName. */
	public static void startDownload(GarvolioFM_Setting s, String url, String fileName, String title) {
		// The file lands at FmConstants.downloadDir/fileName, and title is the text the download
		// notification shows; the id returned by enqueue is not kept.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationUri(Uri.fromFile(new File(FmConstants.downloadDir, fileName)));
		request.setTitle(title);
		((DownloadManager)s.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/** Logs the current user out: auto-login off, so the login screen asks again. */
	public static void prepareRelogin(GarvolioFM_Setting s) {
		PrefsManager.saveAutoLogin(s, false);
	}
}
