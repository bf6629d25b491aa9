/*
 * Receives Scanner calls arriving over Binder and passes them to a subclass's implementation. The
 * constructor registers the object under the descriptor, so asInterface in the same process finds
 * it and returns it directly, while any other binder is wrapped in a ScannerProxy. onTransact
 * checks the token, reads the arguments in the order the proxy wrote them, calls the method and
 * writes a no-exception marker into the reply.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of Scanner; onTransact turns each incoming parcel into a call.
 * Codes +0 to +2 follow the interface method order, the same as in ScannerProxy.
 */
public abstract class ScannerStub extends Binder implements Scanner {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.Scanner";
	/**
	 * These codes must stay equal to those ScannerProxy sends; changing one side alone routes
	 * calls to the wrong method.
	 */
	static final int TRANSACTION_initScanner = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 2;

	public ScannerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static Scanner asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof Scanner)) {
			return (Scanner) iInterface;
		}
		return new ScannerProxy(binder);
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
		case TRANSACTION_initScanner: {
			data.enforceInterface(DESCRIPTOR);
			// The 1/0 presence flag is read first; with 0 no Bundle is read and initScanner gets
			// null.
			Bundle _param = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			this.initScanner(_param);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_startScan: {
			data.enforceInterface(DESCRIPTOR);
			int _timeout = data.readInt();
			OnScanListener _listener = OnScanListenerStub.asInterface(data.readStrongBinder());
			this.startScan(_timeout, _listener);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_stopScan: {
			data.enforceInterface(DESCRIPTOR);
			this.stopScan();
			reply.writeNoException();
			return true;
		}
		default:
			// Any other code goes to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
