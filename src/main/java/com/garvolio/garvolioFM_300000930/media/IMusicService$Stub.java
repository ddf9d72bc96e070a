package com.garvolio.garvolioFM_300000930.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;

import java.util.List;

/**
 * Service-side binder. It decodes each incoming transaction and calls the matching method on the
 * implementing subclass.
 */
public abstract class IMusicService$Stub extends Binder implements IMusicService {
	static final String DESCRIPTOR = "com.garvolio.garvolioFM_300000930.media.IMusicService";

	/**
	 * The proxy uses these same codes. Renumbering only one side would dispatch calls to the wrong
	 * method.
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

	public IMusicService$Stub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IMusicService asInterface(IBinder binder) {
		if (binder == null)
			return null;
		// Callers in the same process get the object itself with no parceling. Callers in other
		// processes get a proxy.
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if (iface != null && iface instanceof IMusicService)
			return (IMusicService) iface;
		else
			return new IMusicService$Stub$Proxy(binder);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case TRANSACTION_isPlaying: {
			// enforceInterface rejects a parcel whose token does not match DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			boolean _result = isPlaying();
			reply.writeNoException();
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

			// The list is rebuilt with FMSongDetailInfo.CREATOR, so the caller's list must hold
			// FMSongDetailInfo items.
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
		// This answers a descriptor query. No interface token is checked here.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		}
		// Codes not handled above fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	
}
