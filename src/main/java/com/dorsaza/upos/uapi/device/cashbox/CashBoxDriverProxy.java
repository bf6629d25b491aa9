/*
 * Sends openCashBox across the binder to the cash box service: the call blocks until the service's
 * onTransact returns, and the result itself arrives through the listener's own binder.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of CashBoxDriver; each call writes its arguments in the order CashBoxDriverStub reads them.
 */
class CashBoxDriverProxy implements CashBoxDriver {
	private IBinder remote;

	CashBoxDriverProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void openCashBox(OnCashBoxListener listener) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver");
			// Passes the listener as a binder so the service can call back into it; a null
			// listener stays null on the other side.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(CashBoxDriverStub.TRANSACTION_openCashBox, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
