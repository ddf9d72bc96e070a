package com.garvolio.garvolioFM_300000930.media;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Playback control exposed over Binder. Every call may cross a process boundary, so each one can
 * throw RemoteException.
 */
public interface IMusicService extends IInterface {
	public void play() throws RemoteException;

	public boolean isPlaying() throws RemoteException;

	public void pause() throws RemoteException;

	public void playNext() throws RemoteException;

	public void playList(List songs, String radioid, String zoneid) throws RemoteException;

	public int getCurrentPosition() throws RemoteException;

	public int getDuration() throws RemoteException;
	
	public long getBufferedTime() throws RemoteException;
	
	public int getState() throws RemoteException;

	public void stop() throws RemoteException;
}
