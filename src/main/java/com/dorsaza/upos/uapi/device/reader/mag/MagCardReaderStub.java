/*
 * Receives stripe reader calls from other processes and runs them on a subclass implementing
 * MagCardReader. asInterface returns the local object inside one process and a MagCardReaderProxy
 * across processes. onTransact verifies each request's token, reads the arguments in the proxy's
 * write order and invokes the method. It then writes a no-exception header and any result.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of MagCardReader; onTransact turns each incoming parcel into a call.
 * Codes +0 to +3 follow the interface method order, the same as in MagCardReaderProxy.
 */
public abstract class MagCardReaderStub extends Binder implements MagCardReader {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.mag.MagCardReader";
	/**
	 * Codes run from 1 to 4 because FIRST_CALL_TRANSACTION is 1, with searchCardWithParams as 2;
	 * each must equal what the proxy sends.
	 */
	static final int TRANSACTION_searchCard = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_searchCardWithParams = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_stopSearch = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_setOptions = IBinder.FIRST_CALL_TRANSACTION + 3;

	public MagCardReaderStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static MagCardReader asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof MagCardReader)) {
			return (MagCardReader) iInterface;
		}
		return new MagCardReaderProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_searchCard: {
			// enforceInterface throws SecurityException when the token differs, before any
			// argument is read.
			data.enforceInterface(DESCRIPTOR);
			OnSearchMagCardListener _listener = OnSearchMagCardListenerStub.asInterface(data.readStrongBinder());
			int _timeout = data.readInt();
			this.searchCard(_listener, _timeout);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_searchCardWithParams: {
			data.enforceInterface(DESCRIPTOR);
			OnSearchMagCardListener _listener = OnSearchMagCardListenerStub.asInterface(data.readStrongBinder());
			int _timeout = data.readInt();
			// The timeout is read before the Bundle flag, exactly as the proxy wrote them; a 0
			// flag gives null params.
			Bundle _params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			this.searchCardWithParams(_listener, _timeout, _params);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_stopSearch: {
			data.enforceInterface(DESCRIPTOR);
			this.stopSearch();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setOptions: {
			data.enforceInterface(DESCRIPTOR);
			Bundle _options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			boolean _result = this.setOptions(_options);
			reply.writeNoException();
			// Writes true as 1 and false as 0 after the exception header.
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		default:
			// Codes outside this interface go to Binder.onTransact, which returns false for ones
			// it does not know.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
