/*
 * Forwards Scanner calls to a service in another process over a Binder. Each method obtains a data
 * and a reply Parcel, writes the interface token and then its arguments, and makes a blocking
 * transact with the code ScannerStub defines. It then rethrows any exception the service reported,
 * and both parcels go back to the pool in finally.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Scanner; each call writes its arguments in the order ScannerStub reads them.
 */
class ScannerProxy implements Scanner {
	/**
	 * Binder of the remote ScannerStub; every call goes through it, and asBinder hands it out
	 * unchanged.
	 */
	private IBinder remote;

	ScannerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void initScanner(Bundle param) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.scanner.Scanner");
			// Null is sent as a single 0; otherwise a 1 precedes the bundle, the flag ScannerStub
			// reads before creating a Bundle.
			if (param != null) {
			    _data.writeInt(1);
			    param.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(ScannerStub.TRANSACTION_initScanner, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void startScan(int timeout, OnScanListener listener) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.scanner.Scanner");
			_data.writeInt(timeout);
			// Only the listener's binder crosses the process; a null listener sends a null binder.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(ScannerStub.TRANSACTION_startScan, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void stopScan() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.scanner.Scanner");
			remote.transact(ScannerStub.TRANSACTION_stopScan, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
