/*
 * Sends a stripe search result to a listener in another process in one blocking transact: the
 * return code, then a flag and the entity's six fields.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnSearchMagCardListener; each call writes its arguments in the order OnSearchMagCardListenerStub reads them.
 */
class OnSearchMagCardListenerProxy implements OnSearchMagCardListener {
	private IBinder remote;

	OnSearchMagCardListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onSearchResult(int retCode, MagCardInfoEntity cardInfo) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener");
			_data.writeInt(retCode);
			// A 0 flag stands for a null entity, which the stub turns back into null.
			if (cardInfo != null) {
			    _data.writeInt(1);
			    cardInfo.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(OnSearchMagCardListenerStub.TRANSACTION_onSearchResult, _data, _reply, 0);
			// Rethrows an exception the listener wrote into the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
