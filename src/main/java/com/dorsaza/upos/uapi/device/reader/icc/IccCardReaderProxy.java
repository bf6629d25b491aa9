/*
 * Sends card reader calls to a binder in another process. Every method writes the interface token
 * and its arguments into a pooled parcel and makes a blocking transact with the stub's code. It
 * then rethrows any exception the service recorded, reads any result and returns both parcels to
 * the pool.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IccCardReader; each call writes its arguments in the order IccCardReaderStub reads them.
 */
class IccCardReaderProxy implements IccCardReader {
	/**
	 * Binder of the remote reader, set once at construction and used for every transact.
	 */
	private IBinder remote;

	IccCardReaderProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
			// A null listener is sent as a null binder, which the stub turns back into a null
			// listener.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			_data.writeInt(timeout);
			_data.writeStringArray(cardTypes);
			remote.transact(IccCardReaderStub.TRANSACTION_searchCard, _data, _reply, 0);
			// readException must come before any result is read, since the reply starts with the
			// exception header the stub writes.
			_reply.readException();
		} finally {
			// Recycling in finally returns both parcels even when transact or readException
			// throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void stopSearch() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
			remote.transact(IccCardReaderStub.TRANSACTION_stopSearch, _data, _reply, 0);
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
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
			// Writes 1 and then the Bundle, or just 0 for null, matching the flag the stub checks.
			if (options != null) {
			    _data.writeInt(1);
			    options.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(IccCardReaderStub.TRANSACTION_setOptions, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt() != 0;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean isCardExists() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
			remote.transact(IccCardReaderStub.TRANSACTION_isCardExists, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt() != 0;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
