/*
 * A single Player instance drives one MediaPlayer at a time through playUrl, play, pause and stop,
 * while the MediaPlayer callbacks move it between the STATE_ constants. The MediaPlayer and the
 * paused and prepared flags are static, shared by every caller, and prepared guards every call
 * that MediaPlayer allows only once preparation has finished. A main-looper Runnable sends the
 * position each second while playing.
 */
package com.garvolio.garvolioFM_300000930.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import fortest.package_.BroadcastActions;

/**
 * Plays one song at a time over android.media.MediaPlayer and tells the app about it by
 * broadcasts. instance is the player that has a session: playUrl opens one, stop() ends it, so that
 * MediaService's play() then starts the current song again from its url. Calls with no media loaded
 * answer 0 or do nothing.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_COMPLETED = 4;
	public static final int STATE_ERROR = 5;

	/**
	 * Static, so isPlaying, isPaused and isLocalSource can answer without an instance.
	 */
	public static Player instance;
	public static MediaPlayer mediaPlayer;
	private static boolean paused = false;
	private static boolean prepared = false;
	private static boolean local = false;

	private Context context;
	private int bufferPercent = 0;
	private int state = STATE_IDLE;
	/**
	 * Bound to the main looper, so refresh always runs on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** Sends the position and the duration in milliseconds about once a second while playing. */
	private Runnable refresh = new Runnable() {
		public void run() {
			if (isPlaying()) {
				Intent intent = new Intent(BroadcastActions.SERVICE_REFRESH_CURRENTPOSITION);
				intent.putExtra(BroadcastActions.SERVICE_REFRESH_CURRENTPOSITION, mediaPlayer.getCurrentPosition());
				intent.putExtra(BroadcastActions.SERVICE_REFRESH_DURATION, mediaPlayer.getDuration());
				context.sendBroadcast(intent);
			}
			// Reposted on every run, also while paused, until release removes it.
			handler.postDelayed(this, 1000);
		}
	};

	private Player(Context context) {
		this.context = context;
	}

	public static Player getInstance(Context context) {
		if (instance == null) {
			instance = new Player(context);
		}
		return instance;
	}

	public static boolean isPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	public static boolean isPaused() {
		return paused;
	}

	/** True when the song is a file on the device. */
	public static boolean isLocalSource() {
		return local;
	}

	/**
	 * Releases the old player and prepares the url asynchronously; it starts once prepared, unless
	 * paused in the meantime.
	 */
	public void playUrl(String url) {
		release();
		instance = this;
		paused = false;
		bufferPercent = 0;
		local = url != null && (url.startsWith("/") || url.startsWith("file:"));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		context.sendBroadcast(new Intent(BroadcastActions.PLAYER_PRE_PLAY));
		context.sendBroadcast(new Intent(BroadcastActions.PLAYER_BUFFERING));
		try {
			state = STATE_PREPARING;
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			// The first position broadcast comes one second after preparation starts.
			handler.postDelayed(refresh, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			// A failing setDataSource or prepareAsync takes the same path as a player error: the
			// session ends and a time-out broadcast goes out.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			// Before preparation ends this only clears paused, so onPrepared then starts the song.
			paused = false;
			if (prepared) {
				mediaPlayer.start();
				state = STATE_PLAYING;
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			// Before preparation ends this only sets paused, so onPrepared then leaves the song
			// paused.
			paused = true;
			if (prepared) {
				mediaPlayer.pause();
				state = STATE_PAUSED;
			}
		}
	}

	/** Ends the session. */
	public void stop() {
		// MediaPlayer.stop is called only on a prepared player; release then runs either way.
		if (mediaPlayer != null && prepared) {
			mediaPlayer.stop();
		}
		release();
		instance = null;
		paused = false;
		state = STATE_IDLE;
	}

	private void release() {
		handler.removeCallbacks(refresh);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	public int getCurrentPosition() {
		return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
	}

	/** The buffered part in milliseconds: the buffering percentage of the duration. */
	public long getBufferedTime() {
		// Cast to long before multiplying so a long duration cannot overflow int; for example
		// 200000 ms at 45 percent gives 90000.
		return (long) getDuration() * bufferPercent / 100;
	}

	public int getState() {
		return state;
	}

	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		context.sendBroadcast(new Intent(BroadcastActions.PLAYER_BUFFERING_OK));
		if (paused) {
			state = STATE_PAUSED;
		} else {
			mp.start();
			state = STATE_PLAYING;
		}
	}

	public void onCompletion(MediaPlayer mp) {
		state = STATE_COMPLETED;
		context.sendBroadcast(new Intent(BroadcastActions.PLAYER_PLAY_NEXT));
	}

	/**
	 * Ends the session without stopping the failed player, so that play starts the song again, and
	 * tells of a time-out.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// prepared is cleared first so stop() skips MediaPlayer.stop on the failed player; state
		// is set after stop(), which would otherwise leave it idle. Returning true marks the error
		// handled, so MediaPlayer does not also call onCompletion.
		prepared = false;
		stop();
		state = STATE_ERROR;
		context.sendBroadcast(new Intent(BroadcastActions.NETWORK_CONNECTION_TIME_OUT));
		return true;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}
}
