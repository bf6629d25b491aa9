/*
 * Service-side base for ModemDriver: onTransact checks the descriptor token, rebuilds the
 * arguments in the order ModemDriverProxy wrote them, calls the subclass's method and writes a
 * no-exception marker followed by any result. asInterface returns this object in-process and a
 * ModemDriverProxy otherwise.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of ModemDriver; onTransact turns each incoming parcel into a call.
 * Codes +0 to +6 follow the interface method order, the same as in ModemDriverProxy.
 */
public abstract class ModemDriverStub extends Binder implements ModemDriver {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.ModemDriver";
	/**
	 * The proxy sends these same constants, so a new method needs its own unused offset; reusing
	 * one would send two calls to one case.
	 */
	static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_clrBuffer = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_recv = IBinder.FIRST_CALL_TRANSACTION + 6;

	public ModemDriverStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static ModemDriver asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof ModemDriver)) {
			return (ModemDriver) iInterface;
		}
		return new ModemDriverProxy(binder);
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
		case TRANSACTION_init: {
			data.enforceInterface(DESCRIPTOR);
			// Reads the 1 or 0 presence marker first; only on 1 is a Bundle parsed, otherwise init
			// gets null.
			Bundle _options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			int _result = this.init(_options);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_connect: {
			data.enforceInterface(DESCRIPTOR);
			Bundle _dialParams = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			// A null binder gives a null listener, which is passed on to connect unchanged.
			OnDialListener _listener = OnDialListenerStub.asInterface(data.readStrongBinder());
			this.connect(_dialParams, _listener);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isConnected: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.isConnected();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case TRANSACTION_disconnect: {
			data.enforceInterface(DESCRIPTOR);
			int _result = this.disconnect();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_clrBuffer: {
			data.enforceInterface(DESCRIPTOR);
			this.clrBuffer();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_send: {
			data.enforceInterface(DESCRIPTOR);
			// Gets a fresh copy of the client's bytes, or null if the client passed null.
			byte[] _data = data.createByteArray();
			int _result = this.send(_data);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_recv: {
			data.enforceInterface(DESCRIPTOR);
			int _bufferLength = data.readInt();
			// A negative length means the client had no buffer; otherwise an array of the client's
			// length, initially zeros, is handed to recv to fill.
			byte[] _buffer = _bufferLength < 0 ? null : new byte[_bufferLength];
			int _result = this.recv(_buffer);
			reply.writeNoException();
			reply.writeInt(_result);
			// The whole array goes back after the count, even when recv used only part of it, so
			// the proxy can copy it over the client's buffer.
			reply.writeByteArray(_buffer);
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
