/*
 * Client proxy that turns each ModemDriver call into one synchronous binder transaction: it takes
 * two pooled parcels, writes the descriptor token and the arguments, sends the method's code from
 * ModemDriverStub, rethrows any exception from the reply and then reads the result. Every method
 * recycles both parcels in finally, so a failed transact still returns them to the pool.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ModemDriver; each call writes its arguments in the order ModemDriverStub reads them.
 */
class ModemDriverProxy implements ModemDriver {
	private IBinder remote;

	ModemDriverProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int init(Bundle options) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.ModemDriver");
			// A leading 1 or 0 marks whether a Bundle follows, so ModemDriverStub can hand null
			// through as null.
			if (options != null) {
			    _data.writeInt(1);
			    options.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(ModemDriverStub.TRANSACTION_init, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void connect(Bundle dialParams, OnDialListener listener) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.ModemDriver");
			if (dialParams != null) {
			    _data.writeInt(1);
			    dialParams.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			// The listener crosses as a binder so the service can call onConnectResult back in
			// this process.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(ModemDriverStub.TRANSACTION_connect, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isConnected() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.ModemDriver");
			remote.transact(ModemDriverStub.TRANSACTION_isConnected, _data, _reply, 0);
			_reply.readException();
			// The stub encodes the boolean as 1 or 0; any non-zero value reads as true.
			_result = _reply.readInt() != 0;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int disconnect() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.ModemDriver");
			remote.transact(ModemDriverStub.TRANSACTION_disconnect, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void clrBuffer() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.ModemDriver");
			remote.transact(ModemDriverStub.TRANSACTION_clrBuffer, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int send(byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.ModemDriver");
			// A null array is written as length -1 and reaches the service as null.
			_data.writeByteArray(data);
			remote.transact(ModemDriverStub.TRANSACTION_send, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int recv(byte[] buffer) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.modem.ModemDriver");
			// Only the length crosses, not the contents: for a 256-byte buffer the stub allocates
			// its own 256-byte array, and -1 stands for a null buffer.
			_data.writeInt(buffer == null ? -1 : buffer.length);
			remote.transact(ModemDriverStub.TRANSACTION_recv, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
			// The reply holds the count and then the service's whole array, which is copied back
			// over buffer; the count, not buffer.length, says how much was received.
			if (buffer != null) {
				_reply.readByteArray(buffer);
			} else {
				// With no buffer the array is still read out of the reply and dropped.
				_reply.createByteArray();
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
