/*
 * Sends SerialPort calls to a service in another process. Each method obtains data and reply
 * Parcels, writes the interface token and arguments, and makes a blocking transact with the
 * matching SerialPortStub code. It then rethrows any exception the service recorded and, for
 * int-returning calls, reads the result that follows. Both parcels are always recycled in finally.
 */
package com.dorsaza.upos.uapi.device.serialport;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SerialPort; each call writes its arguments in the order SerialPortStub reads them.
 */
class SerialPortProxy implements SerialPort {
	private IBinder remote;

	SerialPortProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int connect(String params) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPort");
			_data.writeString(params);
			remote.transact(SerialPortStub.TRANSACTION_connect, _data, _reply, 0);
			_reply.readException();
			// The result sits right after the exception header, which readException has already
			// consumed.
			_result = _reply.readInt();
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
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPort");
			remote.transact(SerialPortStub.TRANSACTION_disconnect, _data, _reply, 0);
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
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPort");
			remote.transact(SerialPortStub.TRANSACTION_clrBuffer, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int send(byte[] data, int length) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPort");
			// The whole array is written and length follows as a separate int, so the service
			// receives both.
			_data.writeByteArray(data);
			_data.writeInt(length);
			remote.transact(SerialPortStub.TRANSACTION_send, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int recv(byte[] buffer, int length, long timeout) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPort");
			// Only the buffer's size is sent, -1 for null; the stub allocates a fresh array of
			// that size, so no caller bytes cross.
			_data.writeInt(buffer == null ? -1 : buffer.length);
			_data.writeInt(length);
			_data.writeLong(timeout);
			remote.transact(SerialPortStub.TRANSACTION_recv, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
			// Copies the service's array back into buffer; its length equals buffer.length because
			// the stub allocated it from that size. E.g. a 64-byte buffer with a result of 10 has
			// all 64 bytes replaced, positions 10 to 63 with whatever the service left there.
			if (buffer != null) {
				_reply.readByteArray(buffer);
			} else {
				// With a null buffer the returned array is still read, so the reply is fully
				// consumed.
				_reply.createByteArray();
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
