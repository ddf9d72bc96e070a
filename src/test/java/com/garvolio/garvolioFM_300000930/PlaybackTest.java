/*
 * Drives playback end to end against the started app. start waits until Player reports playing.
 * The tests then steer MediaService through the play view's buttons, touches on the cover,
 * media-button broadcasts, widget broadcasts, telephony state, the volume bar and an IMusicService
 * proxy. They read the outcome from the static MediaService.playList and currentIndex, from Player
 * state and from the views. Every helper idles the main looper after acting so posted work has run
 * before an assertion. Because playList and currentIndex are static, some tests set them directly
 * to fake progress through the list.
 */
package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000930.media.IMusicService;
import com.garvolio.garvolioFM_300000930.media.MediaService;
import com.garvolio.garvolioFM_300000930.media.Player;

import fortest.package_.BroadcastActions;
import fortest.package_.ChannelManager;
import fortest.package_.FmConstants;
import fortest.package_.PrefsManager;
import fortest.package_.SharedPrefsHelper;
import fortest.package_.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private ActivityController<GarvolioFM> controller;
	private GarvolioFM fm;

	private void start() throws Exception {
		controller = TestHost.startApp();
		fm = controller.get();
		// Every test starts from a playing first song; the poll's result is asserted so a start
		// that never plays fails here rather than in a later check.
		assertTrue(TestHost.waitFor(Player::isPlaying));
	}

	private String text(int id) {
		return ((TextView) fm.findViewById(id)).getText().toString();
	}

	private static FMSongDetailInfo song() {
		// Reads the entry at currentIndex, so after any skip it names the new current song.
		return (FMSongDetailInfo) MediaService.playList.get(MediaService.currentIndex);
	}

	/** Clicks a control once the 500 ms click window (wall clock) has passed. */
	private void click(int id) throws InterruptedException {
		// A click inside the window would be dropped, so each click first lets slightly more than
		// 500 ms pass.
		Thread.sleep(510);
		fm.findViewById(id).performClick();
		TestHost.idle();
	}

	private void widget(String action) {
		// The actions are plain strings the app listens for; the idle lets the receiver run before
		// the caller asserts.
		fm.sendBroadcast(new Intent(action));
		TestHost.idle();
	}

	/** A press of a headset or media key, held heldMs. */
	private void key(int code, long heldMs) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, and the up event's time is t + heldMs, so the
		// receiver can measure the hold from the pair. In the tests below, 100 ms toggles play and
		// pause, while a headset-hook hold of 1600 ms skips to the next song.
		for (KeyEvent e : new KeyEvent[] { new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0),
				new KeyEvent(t, t + heldMs, KeyEvent.ACTION_UP, code, 0) }) {
			// Each event goes out as an ordered broadcast with no permission and is followed by an
			// idle, so the down event is handled before the up event.
			fm.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, e), null);
			TestHost.idle();
		}
		// Ten more milliseconds of looper time let any work posted after the up event run.
		TestHost.idleFor(10);
	}

	private void call(int state) {
		// Changing the shadow's call state notifies the app's phone-state listener, which pauses
		// or resumes the player in the call test.
		shadowOf((TelephonyManager) fm.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		TestHost.idle();
	}

	private int playButtonImage() {
		// Returns the drawable resource the button's background came from: play_suspend while
		// playing and playview_play while paused.
		return shadowOf(fm.findViewById(R.id.btn_playview_play).getBackground()).getCreatedFromResId();
	}

	@Test
	public void playAndPauseFromButtonMediaKeysAndWidget() throws Exception {
		start();
		assertEquals(R.drawable.play_suspend, playButtonImage());
		click(R.id.btn_playview_play);
		assertTrue(Player.isPaused());
		assertFalse(Player.isPlaying());
		assertEquals(R.drawable.playview_play, playButtonImage());
		key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 100);
		assertTrue(Player.isPlaying());
		key(KeyEvent.KEYCODE_HEADSETHOOK, 100);
		assertFalse(Player.isPlaying());
		widget("WIDGET_TO_PLAYVIEW_PLAY");
		assertTrue(Player.isPlaying());
		// With the cable switch off, media-key presses are ignored, so the player keeps playing.
		PrefsManager.saveCableSwitch(fm, false);
		key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 100);
		assertTrue(Player.isPlaying());

		String id = song().getSongId();
		// A MEDIA_ERROR_UNKNOWN from the shadow player makes the app toast the network timeout and
		// show the play image again.
		shadowOf(Player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		TestHost.idle();
		assertEquals(fm.getString(R.string.app_net_connect_timeout), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.playview_play, playButtonImage());
		click(R.id.btn_playview_play); // a new session plays the song again
		TestHost.idleFor(200);
		assertTrue(Player.isPlaying());
		// The id at currentIndex is unchanged after the error, so the new session restarts the
		// same song rather than moving on.
		assertEquals(id, song().getSongId());
	}

	@Test
	public void nextFromButtonSwipeKeysWidgetAndEndOfSong() throws Exception {
		start();
		click(R.id.btn_playview_next);
		assertEquals(1, MediaService.currentIndex);
		assertTrue(text(R.id.tv_playview_singer).contains(song().getSongName() + "-" + song().getSinger()));
		TestHost.idleFor(3000); // the controls come back when the shadow has faded
		View cover = fm.findViewById(R.id.iv_playview_album);
		// A drag across the cover from x=10 to x=90 counts as a swipe and advances from index 1 to
		// 2.
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 10, 0));
		TestHost.idle();
		assertEquals(2, MediaService.currentIndex);
		key(KeyEvent.KEYCODE_MEDIA_NEXT, 100);
		assertEquals(3, MediaService.currentIndex);
		// A headset-hook hold of 1600 ms skips a song, whereas the 100 ms press in the previous
		// test toggled pause.
		key(KeyEvent.KEYCODE_HEADSETHOOK, 1600);
		assertEquals(4, MediaService.currentIndex);
		widget("WIDGET_TO_PLAYVIEW_NEXT");
		assertEquals(5, MediaService.currentIndex);
		// Waiting SONG_MS plus a 500 ms margin lets the current song end, which moves playback to
		// the next entry.
		TestHost.idleFor(TestHost.SONG_MS + 500);
		assertEquals(6, MediaService.currentIndex);
		assertTrue(text(R.id.tv_playview_singer).contains(song().getSongName()));
	}

	@Test
	public void moreSongsTenBeforeTheEndAndAllPlayDoneAtTheEnd() throws Exception {
		start();
		List<FMSongDetailInfo> twelve = new ArrayList<FMSongDetailInfo>(MediaService.playList.subList(0, 12));
		int first = MediaService.playList.size();
		// Putting currentIndex ten from the end makes the next skip trigger MediaService's request
		// for more songs, which is sent two seconds after the skip.
		MediaService.currentIndex = first - 10; // as if the earlier songs had played
		widget("WIDGET_TO_PLAYVIEW_NEXT");
		TestHost.idleFor(2000); // MediaService asks two seconds later
		// Polls until the list has grown past its earlier length.
		assertTrue(TestHost.waitFor(() -> MediaService.playList.size() > first));
		int total = MediaService.playList.size();
		SongInfo radio = (SongInfo) ChannelManager.getInstance().getChannelMap().get(MediaService.radioId);
		// The test reads the radio's full song count from the channel entry's cover url and
		// expects the grown list to equal it exactly.
		assertEquals(Integer.parseInt(radio.getCoverUrl()), total); // the radio's whole list
		// On the last song there is no next entry, so its end clears the list, drops
		// Player.instance and makes ALL_PLAY_DONE the last broadcast.
		MediaService.currentIndex = total - 1;
		TestHost.idleFor(TestHost.SONG_MS + 500);
		assertEquals(0, MediaService.playList.size());
		assertEquals(null, Player.instance);
		List<Intent> sent = shadowOf(TestHost.app()).getBroadcastIntents();
		assertEquals(BroadcastActions.ALL_PLAY_DONE, sent.get(sent.size() - 1).getAction());

		// This gives a fresh list under a radio id the channel map lacks. Skipping still moves on
		// by one, so a missing total doesn't block next.
		GarvolioFM.musicService.playList(twelve, "unlisted", "z"); // a radio the channel map has no total for
		MediaService.currentIndex = 2;
		widget("WIDGET_TO_PLAYVIEW_NEXT");
		assertEquals(3, MediaService.currentIndex);
	}

	@Test
	public void aCoverDownloadThatFailsEndsTheSpinnerOnTheDefaultCover() throws Exception {
		start();
		// Removing the album directory leaves no cached cover, so the cover has to be fetched.
		TestHost.deleteTree(new File(FmConstants.albumDir));
		// Overrides the url stored under one of FmConstants.protocolNames; the test relies on this
		// to make the cover fetch fail.
		new SharedPrefsHelper(fm, FmConstants.protocolNames[11]).putString("url", "http://localhost:1/");
		widget("WIDGET_TO_PLAYVIEW_NEXT"); // the new song's line, and the spinner while its cover loads
		assertTrue(text(R.id.tv_playview_singer).contains(song().getSongName()));
		// The spinner must still go away after the failure, leaving the default cover, rather than
		// spinning forever.
		assertTrue(TestHost.waitFor(() -> fm.findViewById(R.id.pb_playview_wait).getVisibility() == View.GONE));
	}

	@Test
	public void timeAndBufferingFollowThePlayerAndNetworkNoticesBlockPlay() throws Exception {
		start();
		String time = text(R.id.tv_playview_time);
		TestHost.idleFor(2000);
		// Two seconds in, the time label has advanced and ends with the song's total length.
		assertTrue(text(R.id.tv_playview_time).endsWith("/00:20"));
		assertFalse(time.equals(text(R.id.tv_playview_time)));
		assertEquals(View.GONE, fm.findViewById(R.id.play_buffering).getVisibility());
		// From here every prepared stream reports SONG_MS as its duration and takes 5000 ms to
		// prepare, so the next song buffers for five seconds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(TestHost.SONG_MS, 5000));
		song().setDuration(""); // a song of unknown length
		widget("WIDGET_TO_PLAYVIEW_NEXT"); // a slow stream: five seconds to buffer
		assertEquals(View.VISIBLE, fm.findViewById(R.id.play_buffering).getVisibility());
		assertEquals(View.GONE, fm.findViewById(R.id.tv_playview_time).getVisibility());
		// Once the preparation delay has passed, the buffering indicator hides and the time label
		// returns.
		TestHost.idleFor(5000);
		assertEquals(View.GONE, fm.findViewById(R.id.play_buffering).getVisibility());
		assertEquals(View.VISIBLE, fm.findViewById(R.id.tv_playview_time).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) fm.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		// With no active network, pressing play only toasts network_none.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.btn_playview_play);
		assertEquals(fm.getString(R.string.network_none), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// With the earlier network restored and wifi-only set, the same press gives the
		// network_wifi_only toast instead.
		PrefsManager.saveWifiOnly(fm, true);
		click(R.id.btn_playview_play);
		assertEquals(fm.getString(R.string.network_wifi_only), ShadowToast.getTextOfLatestToast());
		TestHost.idleFor(1000);
		// Neither refused click stopped the song that was already playing.
		assertTrue(Player.isPlaying());
	}

	@Test
	public void notificationNamesTheSongAndACallPausesAndResumes() throws Exception {
		start();
		// The app posts its notification with id 1, using "name-singer" as the ticker and the
		// ongoing flag set.
		Notification n = shadowOf((NotificationManager) fm.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(song().getSongName() + "-" + song().getSinger(), n.tickerText.toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(Player.isPlaying());
		// While the phone rings, media keys are ignored.
		key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 100); // no keys while it rings
		assertFalse(Player.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Player.isPlaying());
		// A song the user paused before the call stays paused after the call ends; only the call's
		// own pause is undone.
		click(R.id.btn_playview_play);
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(Player.isPlaying());
	}

	@Test
	public void songsPlayedPastFiveSecondsAreReported() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Song reports are written to standard output, which is captured here and restored in
		// finally so later tests print normally.
		System.setOut(new PrintStream(log, true));
		try {
			start();
			String early = song().getSongId();
			// Skipped after about two seconds, the first song stays under the five-second mark and
			// must not be reported.
			TestHost.idleFor(2000);
			widget("WIDGET_TO_PLAYVIEW_NEXT");
			// Six seconds in, the next song passes the mark, so skipping it writes a <SONG_PLAY>
			// record that contains "sid:" followed by its id and a bar.
			TestHost.idleFor(6000);
			String played = song().getSongId();
			widget("WIDGET_TO_PLAYVIEW_NEXT");
			assertFalse(log.toString().contains("sid:" + early + "|"));
			assertTrue(log.toString().contains("<SONG_PLAY>"));
			assertTrue(log.toString().contains("sid:" + played + "|"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void volumeBarKeysAndResume() throws Exception {
		start();
		AudioManager am = (AudioManager) fm.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = GarvolioFM.musicPlayView.volumeBar;
		bar.setProgress(3);
		// The listener writes the volume only when tracking stops, so this call stands in for
		// releasing the thumb.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A volume-up key on the activity moves both the bar and the stream volume up by one step,
		// from 3 to 4.
		fm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, bar.getProgress());
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		// A volume changed elsewhere is read back into the bar when the activity resumes.
		controller.pause().resume();
		assertEquals(9, bar.getProgress());
	}

	@Test
	public void proxyOverARemoteBinderGivesTheServicesResults() throws Exception {
		start();
		final IBinder service = GarvolioFM.musicService.asBinder();
		// A bare Binder has no local interface attached, so Stub.asInterface returns the generated
		// proxy. Every call is then marshalled into a Parcel and forwarded to the service's binder
		// through transact.
		IMusicService proxy = IMusicService.Stub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return service.transact(code, data, reply, flags);
			}
		});
		assertNotSame(GarvolioFM.musicService, proxy);
		List<FMSongDetailInfo> songs = new ArrayList<FMSongDetailInfo>(MediaService.playList.subList(3, 5));
		// The songs cross the binder as parcels, so the service holds copies: new objects with the
		// same id and name.
		proxy.playList(songs, MediaService.radioId, "z");
		assertEquals(2, MediaService.playList.size());
		assertNotSame(songs.get(0), song());
		assertEquals(songs.get(0).getSongId(), song().getSongId());
		assertEquals(songs.get(0).getSongName(), song().getSongName());
		TestHost.idleFor(2000);
		assertTrue(proxy.isPlaying());
		assertEquals(TestHost.SONG_MS, proxy.getDuration());
		// Values read through the proxy must match those read from the service directly.
		assertEquals(GarvolioFM.musicService.getCurrentPosition(), proxy.getCurrentPosition());
		assertEquals(Player.STATE_PLAYING, proxy.getState());
		assertEquals(GarvolioFM.musicService.getBufferedTime(), proxy.getBufferedTime());
		proxy.pause();
		assertFalse(proxy.isPlaying());
		proxy.playNext();
		assertEquals(songs.get(1).getSongId(), song().getSongId());
		proxy.stop();
		// stop leaves the play list empty.
		assertEquals(0, MediaService.playList.size());
	}
}
