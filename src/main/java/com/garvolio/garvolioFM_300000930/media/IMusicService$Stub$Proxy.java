package com.garvolio.garvolioFM_300000930.media;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side proxy. Each call writes the interface token and its arguments, sends them under a
 * transaction code, and reads the reply in the same order the stub writes it.
 */
class IMusicService$Stub$Proxy implements IMusicService {
		private IBinder remote;

		IMusicService$Stub$Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		@Override
		public boolean isPlaying() throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			boolean _result = false;
			try {
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_isPlaying, _data, _reply, 0);
				// readException rethrows any exception the service wrote ahead of the result, so
				// it must run before the value is read.
				_reply.readException();
				// The stub sends the boolean as an int, 1 or 0. Any nonzero value reads as true.
				_result = (0 != _reply.readInt());
			} finally {
				// The finally block returns both parcels to the pool even when transact or
				// readException throws.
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_pause, _data, _reply, 0);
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_play, _data, _reply, 0);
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_playNext, _data, _reply, 0);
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				// The write order must match the stub's read order: typed list, then radio id,
				// then zone id. Swapping the two strings would swap them on the service side.
				_data.writeTypedList(songs);
				_data.writeString(radioid);
				_data.writeString(zoneid);
				
				remote.transact(IMusicService$Stub.TRANSACTION_playList, _data, _reply, 0);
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_getCurrentPosition, _data,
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_getDuration, _data, _reply, 0);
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_getBufferedTime, _data, _reply, 0);
				_reply.readException();
				// The stub writes this value with writeLong, so it has to be read as a long.
				// Reading an int would misread the reply.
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_getState, _data, _reply, 0);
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
				_data.writeInterfaceToken(IMusicService$Stub.DESCRIPTOR);
				remote.transact(IMusicService$Stub.TRANSACTION_stop, _data, _reply, 0);
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}
	}
