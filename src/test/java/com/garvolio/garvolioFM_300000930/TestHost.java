package com.garvolio.garvolioFM_300000930;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garvolio.garvolioFM_300000930.media.MediaService;
import com.garvolio.garvolioFM_300000930.media.Player;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import fortest.package_.PrefsManager;

import radiostub.RadioServer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The host's part for every test: what Android would do and Robolectric leaves undone. Resets the
 * app's static fields as a new process would, binds the real MediaService, gives the media player
 * media info, and idles the main looper.
 */
public class TestHost {
	public static final int SONG_MS = 20000;
	/** The stub radio server on a free port of this machine, one for the whole run. */
	public static RadioServer server;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** As a new process: the statics that one Robolectric run keeps from test to test. */
	public static void newProcess() throws Exception {
		GarvolioFMApplication.appStarted = false;
		GarvolioFMApplication.running = true;
		GarvolioFM.musicService = null;
		GarvolioFM.musicPlayView = null;
		GarvolioFM.musicMenu = null;
		GarvolioFM.currentView = -1;
		GarvolioFM.channelId = null;
		MediaService.playList = new java.util.ArrayList();
		MediaService.currentIndex = 0;
		Player.instance = null;
		Player.mediaPlayer = null;
		com.garvolio.garvolioFM_300000930.view.FMSleepModeView.resetSleepMode();
		clearStatic(fortest.package_.ChannelManager.class, "instance");
		clearStatic(fortest.package_.ServerUrlBuilder.class, "sUrlManager");
		clearStatic(fortest.package_.SharedPrefsHelper.class, "instance");
		clearStatic(fortest.package_.SharedCache.class, "instance");
		clearStatic(fortest.package_.UserLoginDao.class, "userDao");
		clearStatic(fortest.package_.UserSession.class, "instance");
		clearStatic(com.garvolio.garvolioFM_300000930.view.MusicPlayView.class, "lovedSong");
		Field click = com.garvolio.garvolioFM_300000930.view.MusicPlayView.class.getDeclaredField("lastClickTime");
		click.setAccessible(true);
		click.setLong(null, 0L);
		deleteTree(new java.io.File(fortest.package_.FmConstants.appDir));
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 100));
		if (server == null) {
			server = RadioServer.start(0);
		}
		PrefsManager.saveStringPref(app(), "service_info_url", server.baseUrl() + "/serviceinfo");
	}

	/** A new device's storage: nothing saved by an earlier test. */
	static void deleteTree(java.io.File f) {
		java.io.File[] children = f.listFiles();
		if (children != null) {
			for (java.io.File child : children) {
				deleteTree(child);
			}
		}
		f.delete();
	}

	static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Android's part of bindService: the real MediaService handed to the activity's connection. */
	public static MediaService bindService() {
		MediaService service = Robolectric.setupService(MediaService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MediaService.class),
				service.onBind(null));
		return service;
	}

	public static ActivityController<GarvolioFM> startApp() throws Exception {
		newProcess();
		bindService();
		ActivityController<GarvolioFM> controller = Robolectric.buildActivity(GarvolioFM.class).setup();
		idle();
		return controller;
	}

	/** Idles the main looper until the app's threads have brought the condition about (5 s at most). */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
