/*
 * Receives card search results from another process and passes them to a subclass's
 * onSearchResult. asInterface returns the local listener within one process and an
 * OnSearchIccCardListenerProxy otherwise, so the reader calls back the same way in either case.
 * onTransact reads the return code, then the flagged Bundle.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of OnSearchIccCardListener; onTransact turns each incoming parcel into a call.
 * Codes +0 to +0 follow the interface method order, the same as in OnSearchIccCardListenerProxy.
 */
public abstract class OnSearchIccCardListenerStub extends Binder implements OnSearchIccCardListener {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener";
	/**
	 * Equals FIRST_CALL_TRANSACTION, which is 1; the proxy sends this same code.
	 */
	static final int TRANSACTION_onSearchResult = IBinder.FIRST_CALL_TRANSACTION + 0;

	public OnSearchIccCardListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static OnSearchIccCardListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof OnSearchIccCardListener)) {
			return (OnSearchIccCardListener) iInterface;
		}
		return new OnSearchIccCardListenerProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's descriptor query without checking a token.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onSearchResult: {
			data.enforceInterface(DESCRIPTOR);
			int _retCode = data.readInt();
			// A 0 flag yields a null cardInfo instead of an empty Bundle.
			Bundle _cardInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			this.onSearchResult(_retCode, _cardInfo);
			reply.writeNoException();
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
