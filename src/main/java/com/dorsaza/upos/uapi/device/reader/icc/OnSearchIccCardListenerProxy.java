/*
 * Delivers a card search result to a listener in another process by writing the return code and an
 * optional Bundle into a parcel and making a blocking transact.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnSearchIccCardListener; each call writes its arguments in the order OnSearchIccCardListenerStub reads them.
 */
class OnSearchIccCardListenerProxy implements OnSearchIccCardListener {
	private IBinder remote;

	OnSearchIccCardListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener");
			_data.writeInt(retCode);
			// A flag of 1 before the Bundle, or 0 alone for null, lets the stub rebuild null
			// correctly.
			if (cardInfo != null) {
			    _data.writeInt(1);
			    cardInfo.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(OnSearchIccCardListenerStub.TRANSACTION_onSearchResult, _data, _reply, 0);
			// Rethrows an exception raised by the listener's own handler on the other side.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
