package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000930.media.MediaService;
import com.garvolio.garvolioFM_300000930.media.Player;

import fortest.package_.FmConstants;
import fortest.package_.PrefsManager;
import fortest.package_.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private static final String DEAD = "http://localhost:1/";

	private static boolean playing() {
		return MediaService.playList.size() > 0 && Player.isPlaying();
	}

	private static String text(GarvolioFM fm, int id) {
		return ((TextView) fm.findViewById(id)).getText().toString();
	}

	@Test
	public void startUpPlaysTheRadiosFirstSongAsGuest() throws Exception {
		GarvolioFM fm = TestHost.startApp().get();
		assertTrue(TestHost.waitFor(StartupTest::playing));
		assertEquals(1, ((ViewFlipper) fm.findViewById(R.id.mainPage_layout)).getDisplayedChild());
		FMSongDetailInfo first = (FMSongDetailInfo) MediaService.playList.get(0);
		assertEquals(fm.getString(R.string.app_name), text(fm, R.id.tv_playview_title));
		assertTrue(text(fm, R.id.tv_playview_singer).contains(first.getSongName() + "-" + first.getSinger()));
		assertNotEquals("0", PrefsManager.getUid(fm));
	}

	@Test
	public void serviceInfoFailureShowsStateTwoAndRetryStartsUp() throws Exception {
		TestHost.newProcess();
		TestHost.bindService();
		PrefsManager.saveStringPref(TestHost.app(), "service_info_url", DEAD + "serviceinfo");
		GarvolioFM fm = Robolectric.buildActivity(GarvolioFM.class).setup().get();
		assertTrue(TestHost.waitFor(() -> GarvolioFM.getLoadState(fm) == 2));
		assertEquals(fm.getString(R.string.welcome_state_get_serviceinfo_error), text(fm, R.id.welcome_stateinfo));
		assertEquals(View.VISIBLE, fm.findViewById(R.id.welcome_tips_layout).getVisibility());

		PrefsManager.saveStringPref(fm, "service_info_url", TestHost.server.baseUrl() + "/serviceinfo");
		fm.findViewById(R.id.request_again_btn).performClick();
		assertEquals(View.VISIBLE, fm.findViewById(R.id.welcome_progressbar).getVisibility());
		assertTrue(TestHost.waitFor(StartupTest::playing));
	}

	@Test
	public void songListFailureShowsStateEightAndRetryPlays() throws Exception {
		TestHost.newProcess();
		TestHost.bindService();
		GarvolioFM fm = Robolectric.buildActivity(GarvolioFM.class).setup().get();
		SharedPrefsHelper radio = new SharedPrefsHelper(fm, FmConstants.protocolNames[4]);
		for (int i = 0; i < 250 && radio.getString("url") == null; i++) {
			Thread.sleep(20); // the service info arrives; its broadcast waits for the looper
		}
		String radioUrl = radio.getString("url");
		radio.putString("url", DEAD + "GarvolioRADIO");
		assertTrue(TestHost.waitFor(() -> GarvolioFM.getLoadState(fm) == 8));
		assertEquals(fm.getString(R.string.welcome_state_get_songlist_error), text(fm, R.id.welcome_stateinfo));

		radio.putString("url", radioUrl);
		fm.findViewById(R.id.request_again_btn).performClick();
		assertTrue(TestHost.waitFor(StartupTest::playing));
	}

	private GarvolioFM startLoggedIn(String password) throws Exception {
		TestHost.newProcess();
		PrefsManager.saveUid(TestHost.app(), "1000001"); // demo logged in on an earlier run
		PrefsManager.saveSessionId(TestHost.app(), "none");
		PrefsManager.saveLoginCredentials(TestHost.app(), "demo", password);
		PrefsManager.saveAutoLogin(TestHost.app(), true);
		TestHost.bindService();
		return Robolectric.buildActivity(GarvolioFM.class).setup().get();
	}

	@Test
	public void autoLoginWithStoredCredentialsLogsTheUserIn() throws Exception {
		GarvolioFM fm = startLoggedIn("demo123");
		assertTrue(TestHost.waitFor(() -> !"none".equals(PrefsManager.getSessionId(fm))));
		assertTrue(TestHost.waitFor(StartupTest::playing));
		assertTrue(PrefsManager.isAutoLogin(fm));
	}

	@Test
	public void autoLoginFailureShowsToastAndTurnsAutoLoginOff() throws Exception {
		GarvolioFM fm = startLoggedIn("wrong");
		assertTrue(TestHost.waitFor(() -> !PrefsManager.isAutoLogin(fm)));
		assertEquals(fm.getString(R.string.auto_login_error), ShadowToast.getTextOfLatestToast());
	}
}
