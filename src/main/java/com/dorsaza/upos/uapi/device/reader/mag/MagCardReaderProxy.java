/*
 * Sends stripe reader calls to a binder in another process. Each method writes the interface token
 * and its arguments into a pooled parcel and makes a blocking transact with MagCardReaderStub's
 * code. readException then rethrows anything the service recorded, any result is read, and both
 * parcels are recycled.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of MagCardReader; each call writes its arguments in the order MagCardReaderStub reads them.
 */
class MagCardReaderProxy implements MagCardReader {
	/**
	 * Binder of the remote reader, fixed at construction and used by every call.
	 */
	private IBinder remote;

	MagCardReaderProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
			// A null listener goes as a null binder and comes back null on the stub side.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			_data.writeInt(timeout);
			// Flags 0 make the call synchronous, so this blocks until the service has run
			// searchCard and replied.
			remote.transact(MagCardReaderStub.TRANSACTION_searchCard, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void searchCardWithParams(OnSearchMagCardListener listener, int timeout, Bundle params) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			_data.writeInt(timeout);
			// Flag 1 and then the Bundle, or 0 alone, so the stub can tell null params from an
			// empty Bundle.
			if (params != null) {
			    _data.writeInt(1);
			    params.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(MagCardReaderStub.TRANSACTION_searchCardWithParams, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void stopSearch() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
			remote.transact(MagCardReaderStub.TRANSACTION_stopSearch, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean setOptions(Bundle options) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
			if (options != null) {
			    _data.writeInt(1);
			    options.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(MagCardReaderStub.TRANSACTION_setOptions, _data, _reply, 0);
			_reply.readException();
			// Any nonzero int is true; the stub writes 1 or 0.
			_result = _reply.readInt() != 0;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
