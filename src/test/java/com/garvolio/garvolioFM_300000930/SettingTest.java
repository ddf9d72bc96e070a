/*
 * Tests the settings screen reached from the playing main screen. openSetting waits for playback,
 * clicks the play view's setting button and builds GarvolioFM_Setting from the intent that click
 * started. Sleep mode is chosen by touching its row and picking from the durations dialog. The
 * looper is then advanced second by second to watch the countdown label. The music-client entry is
 * confirmed and polled until a DownloadManager request or an error toast appears. Other tests
 * cover switching account and the quit broadcast.
 */
package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import fortest.package_.BroadcastActions;
import fortest.package_.FmConstants;
import fortest.package_.PrefsManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private GarvolioFM fm;
	private GarvolioFM_Setting setting;
	private TextView state;

	/** The app playing its first song; its play view's setting button opens the settings screen. */
	private void openSetting() throws Exception {
		fm = TestHost.startApp().get();
		// The loop alternates 50 ms of wall-clock sleep with 100 ms of looper time, for at most
		// 100 rounds. The assertion after it fails if play never starts.
		for (int i = 0; i < 100 && !GarvolioFM.musicService.isPlaying(); i++) {
			Thread.sleep(50);
			TestHost.idleFor(100);
		}
		assertTrue(GarvolioFM.musicService.isPlaying());
		fm.findViewById(R.id.btn_playview_setting).performClick();
		// The click is recorded on the application's shadow, and its intent is reused to build the
		// settings activity.
		Intent intent = shadowOf(TestHost.app()).getNextStartedActivity();
		setting = Robolectric.buildActivity(GarvolioFM_Setting.class, intent).setup().get();
		state = (TextView)setting.findViewById(R.id.setting_sleepmode_state);
		assertEquals(setting.getString(R.string.state_closed), state.getText().toString());
	}

	/** Touches the sleep-mode row and picks an entry of the durations list. */
	private void chooseSleepMode(int index) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP is dispatched, which is enough to open the durations dialog.
		setting.findViewById(R.id.setting_sleepmode)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// Index 0 is off, 1 starts a ten-minute countdown and 2 a twenty-minute one, as the labels
		// in the tests show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		TestHost.idle();
	}

	private void confirmMusicClient() throws Exception {
		setting.findViewById(R.id.setting_music_client).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String error = setting.getString(R.string.get_garvolio_music_url_error);
		// Stops at the first download request or the error toast, or after 100 rounds of 50 ms.
		for (int i = 0; i < 100 && downloads().getRequestCount() == 0
				&& !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			TestHost.idle();
		}
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager)setting.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Test
	public void sleepTimerCountsDownAndPausesAtZero() throws Exception {
		openSetting();
		chooseSleepMode(1);
		assertEquals("10:00", state.getText().toString());
		assertTrue(PrefsManager.isSleepModeEnabled(setting));
		TestHost.idleFor(1000);
		assertEquals("09:59", state.getText().toString());
		for (int i = 0; i < 598; i++) {
			TestHost.idleFor(1000);
		}
		// One second plus 598 more have passed, leaving 600 - 599 = 1 second, which is shown as
		// 00:01.
		assertEquals("00:01", state.getText().toString());
		assertTrue(GarvolioFM.musicService.isPlaying());
		// At zero the service pauses, the label returns to closed, the preference is cleared and
		// the play button shows its play image.
		TestHost.idleFor(1000);
		assertFalse(GarvolioFM.musicService.isPlaying());
		assertEquals(setting.getString(R.string.state_closed), state.getText().toString());
		assertFalse(PrefsManager.isSleepModeEnabled(setting));
		assertEquals(R.drawable.playview_play,
				shadowOf(fm.findViewById(R.id.btn_playview_play).getBackground()).getCreatedFromResId());
	}

	@Test
	public void offClosesSleepTimer() throws Exception {
		openSetting();
		chooseSleepMode(2);
		TestHost.idleFor(1000);
		assertEquals("19:59", state.getText().toString());
		chooseSleepMode(0);
		assertEquals(setting.getString(R.string.state_closed), state.getText().toString());
		// Off stores -1 as the sleep-mode type, and two more seconds don't restart the count.
		assertEquals(-1, PrefsManager.getSleepModeType(setting));
		TestHost.idleFor(2000);
		assertEquals(setting.getString(R.string.state_closed), state.getText().toString());
		assertTrue(GarvolioFM.musicService.isPlaying());
	}

	@Test
	public void musicClientConfirmDownloadsTheStubsClient() throws Exception {
		openSetting();
		confirmMusicClient();
		assertEquals(1, downloads().getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
		assertEquals(TestHost.server.baseUrl() + "/dl/GarvolioMusic.apk", request.getUri().toString());
		// The request downloads the client's path on the test server into FmConstants.downloadDir
		// under the same file name, titled with downloading_garvolio_app.
		assertEquals(Uri.fromFile(new File(FmConstants.downloadDir, "GarvolioMusic.apk")), request.getDestination());
		assertEquals(setting.getString(R.string.downloading_garvolio_app), request.getTitle().toString());
		// Starting the download leaves the client-version preference unset.
		assertFalse(PrefsManager.isUseGarvolioMusicClientVersion(setting));
	}

	@Test
	public void musicClientErrorShowsToast() throws Exception {
		openSetting();
		String channel = PrefsManager.channelName;
		// A channel with no client in the stub's catalogue: the stub answers ERR:00.
		PrefsManager.channelName = PrefsManager.appVersion;
		try {
			confirmMusicClient();
		} finally {
			// channelName is static, so it is put back even when the call throws, leaving later
			// tests with the real channel.
			PrefsManager.channelName = channel;
		}
		assertEquals(setting.getString(R.string.get_garvolio_music_url_error), ShadowToast.getTextOfLatestToast());
		// On error no download is queued.
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void switchAccountOpensLoginWithAutoLoginOff() throws Exception {
		openSetting();
		PrefsManager.saveAutoLogin(setting, true);
		setting.findViewById(R.id.setting_switch_account).performClick();
		TestHost.idle();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(GarvolioFM_ReLogin.class.getName(), intent.getComponent().getClassName());
		assertEquals("login", intent.getStringExtra("select"));
		// Switching account turns auto-login off, opens the login screen in login mode and closes
		// the settings screen.
		assertFalse(PrefsManager.isAutoLogin(setting));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void quitClosesScreenAndEndsSleepTimer() throws Exception {
		openSetting();
		chooseSleepMode(1);
		TestHost.app().sendBroadcast(new Intent(BroadcastActions.DUOMIFM_QUITAPP));
		TestHost.idle();
		assertTrue(setting.isFinishing());
		TestHost.idleFor(2000);
		// The label is still at 10:00 two seconds after the quit broadcast, so the countdown
		// stopped along with the screen.
		assertEquals("10:00", state.getText().toString());
	}
}
