package com.garvolio.garvolioFM_300000930.media;

import android.content.Context;
import android.media.MediaPlayer;

public class Player {
	public static Player instance;
	public static MediaPlayer mediaPlayer;

	public static Player getInstance(Context context) { if (instance == null) instance = new Player(); return instance; }
	public static boolean isPlaying() { return false; }
	public static boolean isPaused() { return false; }
	public static boolean isLocalSource() { return false; }
	public void playUrl(String url) { }
	public void play() { }
	public void pause() { }
	public void stop() { }
	public int getCurrentPosition() { return 0; }
	public int getDuration() { return 0; }
	public long getBufferedTime() { return 0; }
	public int getState() { return 0; }
}
