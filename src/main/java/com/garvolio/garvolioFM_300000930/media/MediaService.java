/*
 * Runs playback as an Android Service whose Binder, returned from onBind, implements IMusicService
 * over the static play list and one shared Player. The binder's playList replaces the list and
 * starts its first song. playNext moves currentIndex forward and then plays the next song, queues
 * a request for more songs through the Handler, or signals the end of the list with a broadcast.
 * Each song change goes through playIndex, broadcastSongChanged and showNotification. Before
 * moving off a song, reportProgress sends a play report once at least five seconds have played. A
 * phone-state listener, registered in onCreate and removed in onDestroy, pauses playback for calls
 * and resumes it afterwards.
 */
package com.garvolio.garvolioFM_300000930.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.R;
import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000930.view.MusicPlayView;

import fortest.package_.BroadcastActions;
import fortest.package_.ChannelManager;
import fortest.package_.FmConstants;
import fortest.package_.NetworkUtil;
import fortest.package_.PrefsManager;
import fortest.package_.RadioRequests;
import fortest.package_.ReportUtil;
import fortest.package_.SharedPrefsHelper;
import fortest.package_.SongInfo;
import fortest.package_.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list, index and ids are static and shared with the rest of the app. playNext, playList
 * and stop change the list under stateLock.
 */
public class MediaService extends Service {
	/**
	 * Holds FMSongDetailInfo items, and every reader casts each element. currentIndex points into
	 * this list and must be below its size before any get.
	 */
	public static List playList = new ArrayList();
	public static int currentIndex;
	public static String currentSongId;
	/**
	 * True between onCreate and onDestroy.
	 */
	public static boolean running = false;
	public static String radioId;
	public static String zoneId;
	public static long startTime;
	private static final String TAG = MediaService.class.getSimpleName();
	NotificationManager notificationManager;
	Player player;
	String userKey = null;
	/**
	 * Makes reportProgress load userKey from preferences on its first call only; after that,
	 * handler message 1 refreshes it.
	 */
	private boolean firstRun = true;
	/**
	 * While true, playNext skips the ten-from-the-end branch and falls through to the other cases.
	 */
	boolean loadingMore = false;

	/**
	 * Records that a call, not the user, paused playback, so only that pause is undone when the
	 * call ends.
	 */
	boolean pausedByCall = false;

	/**
	 * In playNext, nextLock is only ever taken inside stateLock, so the two are always acquired in
	 * that order.
	 */
	Object nextLock = new Object();
	Object stateLock = new Object();

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent six seconds after each play report, to reload userKey from preferences.
			case 1:
				userKey = PrefsManager.getRadioRoadIds(getBaseContext());
				break;
			case 2:
				// obj is the radio id at the time the message was queued. If radioId has changed
				// since then, nothing is requested. removeMessages(2) clears any duplicates still
				// pending. The channel's getExtra value must parse as an int.
				String oldid = (String) msg.obj;
				if (oldid.equals(radioId)) {
					handler.removeMessages(2);
					SongInfo s = (SongInfo) ChannelManager.getInstance()
							.getChannelMap().get(radioId);
					// Passes the last list index and 30 along with the zone and radio ids.
					RadioRequests
							.requestRadioInfo(
									getBaseContext(),
									MediaService.zoneId,
									radioId,
									playList.size() - 1,
									Integer.parseInt(s
											.getExtra()),
									30);

				}

				break;
			default:
				break;
			}
		}
	};
	private PhoneStateListener phoneListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Both ringing and off-hook pause playback, but only if something is playing. As a
			// result, a song the user had already paused stays paused after the call.
			if (state == TelephonyManager.CALL_STATE_OFFHOOK
					|| state == TelephonyManager.CALL_STATE_RINGING) {
				try {
					if(binder.isPlaying()){
						binder.pause();
						pausedByCall = true;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				try {
					if (pausedByCall) {
						binder.play();
					}
					pausedByCall = false;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void unregisterPhoneListener() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	private void registerPhoneListener() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Reads the song at currentIndex rather than at index. Every caller here passes currentIndex,
	 * so the two agree.
	 */
	private void playIndex(int index) {
		SharedPrefsHelper prefsHelper = new SharedPrefsHelper(getBaseContext(),
				FmConstants.protocolNames[12]);
		String url = ((FMSongDetailInfo) playList.get(currentIndex))
				.getAuditionUrl();
		// Both URLs lose their first "/" so they can follow the stored base "url". Empty values
		// are left as they are.
		if (!StringUtils.isEmpty(url))
			url = ((FMSongDetailInfo) playList.get(currentIndex)).getAuditionUrl()
					.replaceFirst("/", "");
		String lrcUrl = ((FMSongDetailInfo) playList.get(currentIndex))
				.getLAuditionUrl();
		if (!StringUtils.isEmpty(lrcUrl))
			lrcUrl = ((FMSongDetailInfo) playList.get(currentIndex))
					.getLAuditionUrl().replaceFirst("/", "");
		// When neither URL is set, nothing plays and a PLAYER_PLAY_NEXT broadcast is sent instead.
		if (StringUtils.isEmpty(url) && StringUtils.isEmpty(lrcUrl)) {
			Intent sendintent = new Intent();
			sendintent.setAction(BroadcastActions.PLAYER_PLAY_NEXT);
			getBaseContext().sendBroadcast(sendintent);
		} else {
			// In every branch, the string passed to playUrl is the stored base "url" followed by
			// the trimmed audition url.
			if (!StringUtils.isEmpty(url)
					&& (NetworkUtil.isWifiConnected(getBaseContext())
							|| PrefsManager
									.isHighQualityOnly(getBaseContext()) || radioId
								.equals("100000000"))) {
				url = prefsHelper.getString("url") + url;
			} else if (!StringUtils.isEmpty(lrcUrl)) {
				url = prefsHelper.getString("url") + url;
			} else {
				url = prefsHelper.getString("url") + url;
			}
			player.playUrl(url);
		}
	}

	public static void appendSongs(List songs) {
		if (songs != null && songs.size() > 0) {
			playList.addAll(songs);
		}
	}

	/**
	 * An empty list sends an empty SONG_ID. PLAY_ID is always currentIndex, even when the list is
	 * empty.
	 */
	final void broadcastSongChanged() {
		Intent intent = new Intent(
				BroadcastActions.SERVICE_REFRESH_PLAYERVIEW);
		if (playList.size() > 0)
			intent.putExtra("SONG_ID",
					((FMSongDetailInfo) playList.get(currentIndex)).getSongId());
		else
			intent.putExtra("SONG_ID", "");

		intent.putExtra("PLAY_ID", currentIndex);
		this.getBaseContext().sendBroadcast(intent);

	}

	final void showNotification() {
		// Does nothing when currentIndex is past the end, for example after stop has cleared the
		// list.
		if (playList != null && currentIndex < playList.size()) {
			String title = null;
	
			if (radioId.equals("100000000")) {
				title = new String(getString(R.string.app_name) + "-"
						+ getString(R.string.private_radio));
			} else {
				title = new String(getString(R.string.app_name));
			}

			String content = new String(
					((FMSongDetailInfo) playList.get(currentIndex))
							.getSongName()
							+ "-"
							+ ((FMSongDetailInfo) playList.get(currentIndex))
									.getSinger());
			Notification notie = new Notification(R.drawable.icon, content,
					System.currentTimeMillis());
			
			// Marked ongoing, so the user cannot dismiss it. stop and onDestroy remove it using
			// the same id, 1.
			notie.flags |= Notification.FLAG_ONGOING_EVENT;

			Intent intent = new Intent(this, GarvolioFM.class);
			// Tapping brings an existing GarvolioFM activity forward instead of creating a new
			// one. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notie.contentIntent = contentIntent;
			RemoteViews navView = new RemoteViews(getApplication()
					.getPackageName(), R.layout.media_notification);
			navView.setTextViewText(R.id.media_notify_text_firstline, title);
			navView.setTextViewText(R.id.media_notify_text_secondline, content);
			notie.contentView = navView;
			notificationManager.notify(1, notie);
		}
	}

	IMusicService.Stub binder = new IMusicService.Stub() {
		@Override
		public void play() {
			// With no Player.instance, this starts the current song through playIndex and
			// announces it. Otherwise it resumes the existing player.
			if (Player.instance == null) {
				if (currentIndex >= 0 && playList != null
						&& currentIndex < playList.size()) {
					playIndex(currentIndex);
					broadcastSongChanged();
					showNotification();
				}
			} else
				player.play();
		}

		@Override
		public boolean isPlaying() {
			return Player.isPlaying();
		}

		@Override
		public void pause() {
			player.pause();
		}

		@Override
		public void playNext() throws RemoteException {
			synchronized (stateLock) {
				if (playList != null && playList.size() > 0) {
						// Exactly ten songs before the end is the point where more songs may be
						// requested. For example, with 40 songs, index 30 takes this branch,
						// indexes 31 to 38 take the plain advance below, and index 39 ends the
						// list.
						if (currentIndex == playList.size() - 10
								&& !loadingMore) {

							// This radio id advances without reporting progress or queuing a
							// request.
							if (radioId.equals("100000000")) {

								currentIndex++;
								playIndex(currentIndex);
								currentSongId = ((FMSongDetailInfo) playList
										.get(currentIndex)).getSongId();
								broadcastSongChanged();
								showNotification();

							} else {
								SongInfo s = (SongInfo) ChannelManager
										.getInstance().getChannelMap()
										.get(radioId);
								// getCoverUrl is parsed as an int total and compared with the
								// list size. For example, total 100 and size 40 queues a
								// fetch, while size 100, or no entry or total, only advances.
								// A non-numeric value throws NumberFormatException.
								if (s != null && s.getCoverUrl() != null
										&& !(Integer.parseInt(s.getCoverUrl()) == playList
											.size())
											&& playList.size() <= Integer
													.parseInt(s.getCoverUrl())) {
									// The request message waits two seconds, and the handler
									// ignores it if the radio has changed by then.
									synchronized (nextLock) {
										reportProgress(null);
										// ask the handler to fetch more songs for this radio
										Message msg = Message.obtain(
												handler, 2);
										msg.obj = radioId;
										handler.sendMessageDelayed(msg,
												2000L);

										currentSongId = ((FMSongDetailInfo) playList
												.get(currentIndex))
												.getSongId();

										currentIndex++;
										playIndex(currentIndex);
										currentSongId = ((FMSongDetailInfo) playList
												.get(currentIndex))
												.getSongId();
										broadcastSongChanged();
										showNotification();
									}
								} else {
									synchronized (nextLock) {
										reportProgress(null);
										currentIndex++;
										playIndex(currentIndex);
										currentSongId = ((FMSongDetailInfo) playList
												.get(currentIndex))
												.getSongId();
										broadcastSongChanged();
										showNotification();
									}
								}
							}
						} else if (currentIndex < playList.size() - 1
								&& currentIndex >= 0) {
							// Reports the outgoing song first, while currentIndex still points at
							// it, and only then advances.
							reportProgress(null);
							currentIndex++;
							playIndex(currentIndex);
							currentSongId = ((FMSongDetailInfo) playList
									.get(currentIndex)).getSongId();
							broadcastSongChanged();
							showNotification();
						} else if (playList.size() == 1) {
							if (radioId.equals("100000000")) {
								Intent sendintent = new Intent();
								sendintent
										.setAction(BroadcastActions.PRIVATE_LIST_PLAYDONE);
								getBaseContext().sendBroadcast(sendintent);
							} else {

								// Stops playback, clears the list and broadcasts ALL_PLAY_DONE
								// carrying the zone and radio ids.
								player.stop();
								loadingMore = false;
								playList.clear();

								Intent sendintent = new Intent();
								sendintent.putExtra("zid", zoneId);
								sendintent.putExtra("radioid", radioId);
								sendintent
										.setAction(BroadcastActions.ALL_PLAY_DONE);
								getBaseContext().sendBroadcast(sendintent);
							}
						} else if (currentIndex == playList.size() - 1) {
							if (radioId.equals("100000000")) {
								Intent sendintent = new Intent();
								sendintent
										.setAction(BroadcastActions.PRIVATE_LIST_PLAYDONE);
								getBaseContext().sendBroadcast(sendintent);
							} else {
								reportProgress(null);
								player.stop();
								loadingMore = false;
								playList.clear();

								Intent sendintent = new Intent();
								sendintent.putExtra("zid", zoneId);
								sendintent.putExtra("radioid", radioId);
								sendintent
										.setAction(BroadcastActions.ALL_PLAY_DONE);
								getBaseContext().sendBroadcast(sendintent);
							}
						}
				} else {
					// With an empty list, this rewinds to 0, and the broadcast carries an empty
					// SONG_ID.
					currentIndex = 0;
					player.stop();

					broadcastSongChanged();
				}
			}
		}

		@Override
		public void playList(List lstSong, String radioid, String zoneid)
				throws RemoteException {
			synchronized (stateLock) {
				// Drops any pending request for the previous radio, then reports the outgoing song
				// before the list is replaced.
				handler.removeMessages(2);
				reportProgress(zoneid);
				playList.clear();
				playList.addAll(lstSong);
				currentIndex = 0;
				if (playList != null) {
					if (currentIndex < playList.size()) {

						// radioId and zoneId change only when the new list has songs. An empty
						// list keeps the old ids, and nothing plays.
						radioId = radioid;
						zoneId = zoneid;

						currentSongId = ((FMSongDetailInfo) playList
								.get(currentIndex)).getSongId();
						broadcastSongChanged();
						showNotification();
						playIndex(currentIndex);
					} else {
						currentIndex = 0;
					}
				}
			}
		}

		@Override
		public int getCurrentPosition() {
			return player.getCurrentPosition();
		}

		@Override
		public int getDuration() {
			return player.getDuration();
		}
		
		@Override
		public long getBufferedTime() {
			return player.getBufferedTime();
		}

		@Override
		public int getState() {
			return player.getState();
		}

		@Override
		public void stop() {
			// Under stateLock, so clearing the list cannot interleave with playNext or playList.
			synchronized (stateLock) {
				player.stop();
				playList.clear();
				notificationManager.cancel(1);
			}
		}
	};

	private void reportProgress(String nextZoneid) throws RemoteException {
		if (firstRun) {
			userKey = PrefsManager.getRadioRoadIds(getBaseContext());
			firstRun = false;
		}

		if (playList != null) {
			if ((currentIndex < playList.size()) && currentIndex >= 0) {

				// Both positions are divided by 1000, and the float copy decides the five-second
				// rule. For example, 4800 gives 4.8 and no report, while 5200 gives 5.2 and
				// reports a currentPosition of 5.
				float position = binder.getCurrentPosition() / 1000f;
				int currentPosition = binder.getCurrentPosition() / 1000;

				int duration = binder.getDuration() / 1000;
				
				long buffered = binder.getBufferedTime() / 1000;
				
				int state = binder.getState();

				// report only songs played for at least five seconds and not buffering
				if (position >= 5
						&& MusicPlayView.bufferingView.getVisibility() == View.GONE) {

					// The static MusicPlayView.bufferingView must already exist, because its
					// visibility is read just above.
					currentSongId = ((FMSongDetailInfo) playList
							.get(currentIndex)).getSongId();

					// Refreshes userKey six seconds later, ready for the next report.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 6000);

					ReportUtil.reportSongPlay(getBaseContext(), currentSongId,
							((FMSongDetailInfo) playList.get(currentIndex))
									.getSongName(),
							((FMSongDetailInfo) playList.get(currentIndex))
									.getSinger(), null, userKey, duration,
							buffered, currentPosition, state);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Player comes from getInstance, and every binder call acts on this one field.
		player = Player.getInstance((getBaseContext()));
		registerPhoneListener();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		// Drops any queued request for more songs, so none runs after the service is destroyed.
		handler.removeMessages(2);
		notificationManager.cancel(1);
		player.stop();
		unregisterPhoneListener();
	}

}
