/*
 * Sends a scan result to a listener in another process by writing the status and byte array into a
 * parcel and making a blocking transact.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnScanListener; each call writes its arguments in the order OnScanListenerStub reads them.
 */
class OnScanListenerProxy implements OnScanListener {
	private IBinder remote;

	OnScanListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onScanResult(int ret, byte[] code) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.scanner.OnScanListener");
			_data.writeInt(ret);
			// writeByteArray records the length before the bytes, and a null array is sent so that
			// the stub's createByteArray returns null.
			_data.writeByteArray(code);
			remote.transact(OnScanListenerStub.TRANSACTION_onScanResult, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
