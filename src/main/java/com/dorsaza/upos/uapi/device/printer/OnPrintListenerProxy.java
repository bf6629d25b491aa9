/*
 * Used by the printer service to deliver a print result to a client listener: the int goes after
 * the token, and the call waits for the client's OnPrintListenerStub to reply.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnPrintListener; each call writes its arguments in the order OnPrintListenerStub reads them.
 */
class OnPrintListenerProxy implements OnPrintListener {
	private IBinder remote;

	OnPrintListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onPrintResult(int ret) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.OnPrintListener");
			_data.writeInt(ret);
			remote.transact(OnPrintListenerStub.TRANSACTION_onPrintResult, _data, _reply, 0);
			// Rethrows an exception the listener side put in the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
