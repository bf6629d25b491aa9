/*
 * Used by the modem service to call a client's dial listener: onConnectResult sends the token and
 * the int, then waits until the client's stub has handled it.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnDialListener; each call writes its arguments in the order OnDialListenerStub reads them.
 */
class OnDialListenerProxy implements OnDialListener {
	private IBinder remote;

	OnDialListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onConnectResult(int ret) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.OnDialListener");
			_data.writeInt(ret);
			// Flags 0 makes this a two-way call, so the caller waits for the listener to finish.
			remote.transact(OnDialListenerStub.TRANSACTION_onConnectResult, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
