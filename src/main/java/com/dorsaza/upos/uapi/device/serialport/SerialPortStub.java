/*
 * Receives SerialPort calls over Binder and hands them to a subclass's implementation. The
 * constructor attaches the object under the descriptor, so asInterface returns it directly in the
 * same process and wraps any other binder in a SerialPortProxy. onTransact verifies the token,
 * reads the arguments in the proxy's write order and calls the method. It then writes the
 * no-exception marker followed by any int result.
 */
package com.dorsaza.upos.uapi.device.serialport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of SerialPort; onTransact turns each incoming parcel into a call.
 * Codes +0 to +4 follow the interface method order, the same as in SerialPortProxy.
 */
public abstract class SerialPortStub extends Binder implements SerialPort {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.serialport.SerialPort";
	/**
	 * These codes are shared with SerialPortProxy; both sides must change together.
	 */
	static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_clrBuffer = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_recv = IBinder.FIRST_CALL_TRANSACTION + 4;

	public SerialPortStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static SerialPort asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof SerialPort)) {
			return (SerialPort) iInterface;
		}
		return new SerialPortProxy(binder);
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
		case TRANSACTION_connect: {
			data.enforceInterface(DESCRIPTOR);
			String _params = data.readString();
			int _result = this.connect(_params);
			reply.writeNoException();
			reply.writeInt(_result);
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
			// Reads the array first and the length second, mirroring the proxy.
			byte[] _data = data.createByteArray();
			int _length = data.readInt();
			int _result = this.send(_data, _length);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_recv: {
			data.enforceInterface(DESCRIPTOR);
			int _bufferLength = data.readInt();
			// A negative size stands for a null buffer; otherwise a zeroed array of that size is
			// given to recv to fill. E.g. size 64 gives new byte[64].
			byte[] _buffer = _bufferLength < 0 ? null : new byte[_bufferLength];
			int _length = data.readInt();
			long _timeout = data.readLong();
			int _result = this.recv(_buffer, _length, _timeout);
			reply.writeNoException();
			reply.writeInt(_result);
			// The array goes back after the result so the proxy can copy it into the caller's
			// buffer; a null buffer is written as a null array.
			reply.writeByteArray(_buffer);
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
