/*
 * Defines a music playback control contract that works across processes, along with its Binder
 * plumbing. A caller gets an IMusicService from asInterface. In the same process that is the local
 * Stub itself; otherwise it is a Proxy wrapping the remote binder. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends them under a fixed transaction code, and
 * reads back an exception header and any result. Stub.onTransact undoes the same steps on the
 * service side and calls the implementation. For every code, Proxy and onTransact must write and
 * read the same values in the same order and types, or replies are misread.
 */
package com.garvolio.garvolioFM_300000930.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;

import java.util.List;

public interface IMusicService extends IInterface {
	public void play() throws RemoteException;

	public boolean isPlaying() throws RemoteException;

	public void pause() throws RemoteException;

	public void playNext() throws RemoteException;

	/**
	 * songs must hold FMSongDetailInfo items, because onTransact rebuilds them with that type's
	 * CREATOR. radioid and zoneid travel as plain strings after the list.
	 */
	public void playList(List songs, String radioid, String zoneid) throws RemoteException;

	public int getCurrentPosition() throws RemoteException;

	public int getDuration() throws RemoteException;
	
	/**
	 * This is the only getter returned as a long, so both sides use writeLong and readLong here
	 * while the others use writeInt and readInt.
	 */
	public long getBufferedTime() throws RemoteException;
	
	public int getState() throws RemoteException;

	public void stop() throws RemoteException;

	public static abstract class Stub extends Binder implements IMusicService {
		/**
		 * Every Proxy call writes this as a token, and onTransact checks it with enforceInterface.
		 * It is also the key that attachInterface registers and queryLocalInterface looks up, so
		 * both sides must use the same string.
		 */
		static final String DESCRIPTOR = "com.garvolio.garvolioFM_300000930.media.IMusicService";

		/**
		 * Each code is a fixed offset from FIRST_CALL_TRANSACTION. Proxy sends these constants and
		 * onTransact matches on them, so the case order in the switch does not matter but the
		 * values do.
		 */
		static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_playNext = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_playList = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getBufferedTime = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 9;

		/**
		 * Registers this object under DESCRIPTOR, so that asInterface returns it directly to
		 * callers in the same process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. When the binder's own IMusicService lives in this
		 * process, it is returned and calls run directly without parceling. Otherwise a new Proxy
		 * marshals every call.
		 */
		public static IMusicService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IMusicService)
				return (IMusicService) iface;
			else
				return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case checks the token first, so a Parcel meant for another interface throws before
		 * any method runs. Codes not listed fall through to Binder's default handling.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_isPlaying: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isPlaying();
				reply.writeNoException();
				// The boolean crosses as an int, 1 or 0, and Proxy reads any nonzero value back as
				// true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_play: {
				data.enforceInterface(DESCRIPTOR);
				play();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface(DESCRIPTOR);
				pause();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_playNext: {
				data.enforceInterface(DESCRIPTOR);
				playNext();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_playList: {
				data.enforceInterface(DESCRIPTOR);

				// A null list written by writeTypedList comes back as null from
				// createTypedArrayList. The items are read before the two strings, matching the
				// order Proxy writes them.
				List _songs = data
						.createTypedArrayList(FMSongDetailInfo.CREATOR);
				String _raid = data.readString();
				String _zoid = data.readString();
				playList(_songs, _raid,_zoid);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getCurrentPosition: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getCurrentPosition();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDuration: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getDuration();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
		
			case TRANSACTION_getBufferedTime: {
				data.enforceInterface(DESCRIPTOR);
				long _result = getBufferedTime();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}

			case TRANSACTION_getState: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
		
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				stop();
				reply.writeNoException();
				return true;
			}
			// Answers the framework's descriptor query by writing DESCRIPTOR; this case does not
			// call enforceInterface.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation that holds the remote IBinder. asBinder returns that remote
		 * binder, not the Proxy itself.
		 */
		private static class Proxy implements IMusicService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public boolean isPlaying() throws RemoteException {
				// Both parcels come from a pool and are returned in the finally block, even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
					// Rethrows any exception the service side wrote in place of writeNoException,
					// before the result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void pause() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void play() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void playNext() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_playNext, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void playList(List songs, String radioid,String zoneid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					// Writes the list, then radioid, then zoneid, which is the order onTransact
					// reads them back.
					_data.writeTypedList(songs);
					_data.writeString(radioid);
					_data.writeString(zoneid);
				
					remote.transact(Stub.TRANSACTION_playList, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getCurrentPosition() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getCurrentPosition, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getDuration() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public long getBufferedTime() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result = 0;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getBufferedTime, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getState() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		
			@Override
			public void stop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
