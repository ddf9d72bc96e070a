/*
 * Drives the running app under Robolectric against the stub server and checks the results. The
 * tests click the play view, send the widget broadcasts and open the menu. They then check the
 * love rows in the provider, the play list in MediaService and the button states. Tests share
 * state through statics such as MediaService.playList and GarvolioFM.musicPlayView, and through
 * the application's preferences. Users come either from newUser, which registers a fresh name at
 * the stub, or from the demo and listener accounts, whose uids the tests expect to be 1000001 and
 * 1000002.
 */
package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000930.media.MediaService;
import com.garvolio.garvolioFM_300000930.view.MusicPlayView;

import fortest.package_.AppInfo;
import fortest.package_.LoginManager;
import fortest.package_.PrefsManager;
import fortest.package_.RadioRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Love, delete (never play), the favourites radio and the menu, through the running app and the stub. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * The radio id that MediaService reports while the favourites radio plays.
	 */
	static final String FAV = "100000000";

	static boolean waitFor(Callable<Boolean> done) throws Exception {
		// Up to 250 rounds of 20 ms idle and 20 ms sleep; the last check's value is returned
		// instead of thrown, so callers wrap it in assertTrue.
		for (int i = 0; i < 250 && !done.call(); i++) {
			TestHost.idleFor(20);
			Thread.sleep(20);
		}
		return done.call();
	}

	static GarvolioFM startPlaying() throws Exception {
		GarvolioFM fm = TestHost.startApp().get();
		// Playing means a non-empty play list and a play view that is no longer idle.
		assertTrue(waitFor(() -> MediaService.playList.size() > 0 && !MusicPlayView.idle));
		return fm;
	}

	static String currentSongId() {
		// Throws when currentIndex is past the list, so it is called only after startPlaying.
		return ((FMSongDetailInfo) MediaService.playList.get(MediaService.currentIndex)).getSongId();
	}

	static List<String> songIds() {
		List<String> ids = new ArrayList<String>();
		for (Object song : MediaService.playList)
			ids.add(((FMSongDetailInfo) song).getSongId());
		return ids;
	}

	static String tag(String xml, String name) {
		// The greedy leading .* picks the last <name> element, and (?s) lets the match span lines.
		// tag("<a><uid>42</uid></a>", "uid") gives 42; with no such element, the whole text comes
		// back unchanged.
		return xml.replaceAll("(?s).*<" + name + ">(.*?)</" + name + ">.*", "$1");
	}

	/** A new user registered at the stub, stored as a login leaves it, with auto-login on. */
	static String newUser() {
		Application app = TestHost.app();
		// The pre-register code must be stored before postRegister, which sends it; the random
		// ten-character name keeps the names distinct between calls.
		PrefsManager.saveRegRandomCode(app, tag(LoginManager.postPreRegister(app), "r"));
		String name = "fav" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		String uid = tag(LoginManager.postRegister(app, name, "secret1"), "uid");
		// The uid, credentials and auto-login flag are saved directly, without a login request.
		PrefsManager.saveUid(app, uid);
		PrefsManager.saveLoginCredentials(app, name, "secret1");
		PrefsManager.saveAutoLogin(app, true);
		return uid;
	}

	static int loveRows(String uid, String songId) {
		// Counts the rows that GarvolioProvider returns from love_song_radio for this user and
		// song.
		Cursor rows = TestHost.app().getContentResolver().query(
				Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"), null,
				"userid=? and songid=?", new String[] { uid, songId }, null);
		int count = rows.getCount();
		rows.close();
		return count;
	}

	/** The play view takes one click each 500 ms of real time. */
	static void click(View view) throws Exception {
		// 510 ms leaves a margin over the view's 500 ms limit; performClick runs at once, and idle
		// then runs what it posted.
		Thread.sleep(510);
		view.performClick();
		TestHost.idle();
	}

	static void key(GarvolioFM fm, int code) {
		fm.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		TestHost.idle();
	}

	/** The menu key shows the menu; returns its item. */
	static View menuItem(GarvolioFM fm, int id) {
		key(fm, KeyEvent.KEYCODE_MENU);
		assertTrue(GarvolioFM.musicMenu.isShowing());
		PopupWindow menu = shadowOf(TestHost.app()).getLatestPopupWindow();
		return menu.getContentView().findViewById(id);
	}

	static void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		TestHost.idle();
	}

	/** The screen that the app started last, built as the system would. */
	static <T extends Activity> T started(Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so each call sees the next start;
		// setup takes the screen through create to resume.
		Intent intent = shadowOf(TestHost.app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void logIn(GarvolioFM_ReLogin screen, String name, String password) throws Exception {
		((EditText) screen.findViewById(R.id.et_username)).setText(name);
		((EditText) screen.findViewById(R.id.et_password)).setText(password);
		screen.findViewById(R.id.btn_submit).performClick();
		// The login screen finishing is the sign that the login went through.
		assertTrue(waitFor(() -> screen.isFinishing()));
	}

	@Test
	public void loveAddsTheSongAndTheNextLoveRemovesIt() throws Exception {
		GarvolioFM fm = startPlaying();
		String uid = newUser();
		String id = currentSongId();
		Button love = (Button) fm.findViewById(R.id.btn_playview_love);
		// With a user stored, the first tap writes one row, sets the tag to 1, switches to the
		// filled drawable and shows loveloginprompt.
		click(love);
		assertEquals(1, loveRows(uid, id));
		assertEquals("1", love.getTag());
		assertEquals(R.drawable.radio_favorites_f, shadowOf(love.getBackground()).getCreatedFromResId());
		assertEquals(fm.getString(R.string.loveloginprompt), ShadowToast.getTextOfLatestToast());

		// The widget's like broadcast toggles the same song back: the row is gone, the tag is 0
		// and the plain drawable returns.
		TestHost.app().sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_LIKE"));
		TestHost.idle();
		assertEquals(0, loveRows(uid, id));
		assertEquals("0", love.getTag());
		assertEquals(R.drawable.radio_favorites, shadowOf(love.getBackground()).getCreatedFromResId());
	}

	@Test
	public void loveWithoutLoginPromptsToLogIn() throws Exception {
		GarvolioFM fm = startPlaying();
		Button love = (Button) fm.findViewById(R.id.btn_playview_love);
		click(love);
		// Without a user, the tap asks to log in; the positive button opens GarvolioFM_ReLogin.
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(GarvolioFM_ReLogin.class.getName(), shadowOf(fm).getNextStartedActivity().getComponent()
				.getClassName());
		click(love);
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		// After the negative answer, a third tap shows no new dialog, only the yetlogin toast,
		// leaving two dialogs in all.
		click(love);
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
		assertEquals(fm.getString(R.string.yetlogin), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAsksTheServerDropsTheLoveAndPlaysTheNextSong() throws Exception {
		GarvolioFM fm = startPlaying();
		String uid = newUser();
		final String id = currentSongId();
		click(fm.findViewById(R.id.btn_playview_love));
		assertEquals(1, loveRows(uid, id));

		TestHost.app().sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_DELETE"));
		TestHost.idle();
		// The negative button confirms the delete here, as the waits below show: the next song
		// plays and the love row is dropped.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(waitFor(() -> MediaService.currentIndex == 1 && MusicPlayView.currentIndex == 1));
		assertNotEquals(id, currentSongId());
		assertEquals(0, loveRows(uid, id));
		assertTrue(waitFor(() -> GarvolioFM.musicService.isPlaying()));

		// this user's radio now comes without that song
		RadioRequests.startRadioMoreInfo(fm, null, AppInfo.getVersionSuffix(), 0, 0, 50);
		assertTrue(waitFor(() -> MediaService.playList.size() == 41));
		assertFalse(songIds().contains(id));
	}

	@Test
	public void favouritesRadioFromTheMenuPlaysTheLovedSongsAndReplaysThem() throws Exception {
		Application app = TestHost.app();
		PrefsManager.saveLoginCredentials(app, "demo", "demo123");
		PrefsManager.saveAutoLogin(app, true);
		PrefsManager.saveUid(app, "1000001"); // demo's uid, as the last login left it
		GarvolioFM fm = startPlaying();

		click(menuItem(fm, R.id.menu_radio));
		assertEquals(FAV, MediaService.radioId);
		List<String> loved = songIds();
		assertEquals(Arrays.asList("101", "105", "110", "118"), loved);
		// Four next steps wrap over the four loved songs, giving indices 1, 2, 3 and then 0, and
		// the list stays the same.
		for (int i = 1; i <= 4; i++) {
			app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
			TestHost.idle();
			assertEquals(i % 4, MediaService.currentIndex);
		}
		assertEquals(loved, songIds());
		assertEquals(FAV, MediaService.radioId);

		// While the favourites radio plays, the same menu item is labelled menu_radio and leads
		// back to the ordinary radio, whose id is AppInfo.getVersionSuffix().
		Button radio = (Button) menuItem(fm, R.id.menu_radio);
		assertEquals(fm.getString(R.string.menu_radio), radio.getText().toString());
		click(radio);
		assertTrue(waitFor(() -> AppInfo.getVersionSuffix().equals(MediaService.radioId)));
	}

	@Test
	public void aLoginShowsTheNewUsersLoveStateAndTheNextTapLovesForThem() throws Exception {
		GarvolioFM fm = startPlaying();
		Button love = (Button) fm.findViewById(R.id.btn_playview_love);
		String id = currentSongId();
		click(love);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// Logging in from the love prompt lets the next tap love the song for demo's uid 1000001.
		logIn(started(GarvolioFM_ReLogin.class), "demo", "demo123");
		click(love);
		assertEquals(1, loveRows("1000001", id));
		assertEquals("1", love.getTag());

		click(fm.findViewById(R.id.btn_playview_setting));
		started(GarvolioFM_Setting.class).findViewById(R.id.setting_switch_account).performClick();
		TestHost.idle();
		// After switching account to listener, the tag resets to 0 because this user has not loved
		// the song, and the next tap writes under 1000002.
		logIn(started(GarvolioFM_ReLogin.class), "listener", "music88");
		assertEquals("0", love.getTag());
		click(love);
		assertEquals(1, loveRows("1000002", id));
		assertEquals("1", love.getTag());
	}

	@Test
	public void songsLovedInTheRunningAppPlayInTheFavouritesRadio() throws Exception {
		GarvolioFM fm = startPlaying();
		newUser();
		Button love = (Button) fm.findViewById(R.id.btn_playview_love);
		click(love);
		String first = currentSongId();
		TestHost.app().sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
		TestHost.idle();
		// The wait covers both the move to index 1 and the love button showing the new song as not
		// loved.
		assertTrue(waitFor(() -> MusicPlayView.currentIndex == 1 && "0".equals(love.getTag())));
		click(love);
		String second = currentSongId();

		click(menuItem(fm, R.id.menu_radio));
		assertEquals(FAV, MediaService.radioId);
		// The sets are compared because the order of the favourites list is not checked; the size
		// check then rules out duplicates.
		assertEquals(new HashSet<String>(Arrays.asList(first, second)), new HashSet<String>(songIds()));
		assertEquals(2, songIds().size());
	}

	@Test
	public void afterTheFavouritesRadioFailsTheMenuBringsTheRadioBack() throws Exception {
		GarvolioFM fm = startPlaying();
		// With no user stored, the favourites radio fails: the songlist error toast shows and
		// playback stops.
		click(menuItem(fm, R.id.menu_radio));
		assertEquals(fm.getString(R.string.musicchannel_get_songlist_error), ShadowToast.getTextOfLatestToast());
		assertFalse(GarvolioFM.musicService.isPlaying());

		Button radio = (Button) menuItem(fm, R.id.menu_radio);
		assertEquals(fm.getString(R.string.menu_radio), radio.getText().toString());
		click(radio);
		assertTrue(waitFor(() -> GarvolioFM.musicService.isPlaying()));
		assertEquals(AppInfo.getVersionSuffix(), MediaService.radioId);
	}

	@Test
	public void quitFromTheMenuSavesANormalExitAndFinishes() throws Exception {
		GarvolioFM fm = startPlaying();
		// False after start-up; the quit item stores the normal exit.
		assertFalse(PrefsManager.isLastExitNormal(fm));
		click(menuItem(fm, R.id.menu_quit));
		assertTrue(PrefsManager.isLastExitNormal(fm));
		assertTrue(fm.isFinishing());
	}

	@Test
	public void backClosesTheMenuThenHidesTheAppWhileTheMusicPlays() throws Exception {
		GarvolioFM fm = startPlaying();
		menuItem(fm, R.id.menu_quit); // the menu is open
		((AudioManager) fm.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		// The volume was changed outside the view, so the bar still differs until the first back
		// press syncs it to 1.
		assertNotEquals(1, GarvolioFM.musicPlayView.volumeBar.getProgress());
		// The first back press closes the menu and syncs the volume bar without leaving the app.
		key(fm, KeyEvent.KEYCODE_BACK);
		assertFalse(GarvolioFM.musicMenu.isShowing());
		assertEquals(1, GarvolioFM.musicPlayView.volumeBar.getProgress());
		assertFalse(shadowOf(fm).isTaskMovedToBack());

		// The second back press moves the task to the background instead of finishing, and the
		// music still plays two seconds later.
		key(fm, KeyEvent.KEYCODE_BACK);
		assertTrue(shadowOf(fm).isTaskMovedToBack());
		assertFalse(fm.isFinishing());
		TestHost.idleFor(2000);
		assertTrue(GarvolioFM.musicService.isPlaying());
	}
}
