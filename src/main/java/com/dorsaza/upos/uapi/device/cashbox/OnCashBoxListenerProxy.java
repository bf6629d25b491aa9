/*
 * Used by the service side to call a client's listener: onOpenResult writes the descriptor token
 * and the int, then blocks until the client's OnCashBoxListenerStub has run onOpenResult and
 * replied.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnCashBoxListener; each call writes its arguments in the order OnCashBoxListenerStub reads them.
 */
class OnCashBoxListenerProxy implements OnCashBoxListener {
	private IBinder remote;

	OnCashBoxListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onOpenResult(int ret) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.cashbox.OnCashBoxListener");
			_data.writeInt(ret);
			remote.transact(OnCashBoxListenerStub.TRANSACTION_onOpenResult, _data, _reply, 0);
			// Rethrows any exception the listener side wrote into the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
