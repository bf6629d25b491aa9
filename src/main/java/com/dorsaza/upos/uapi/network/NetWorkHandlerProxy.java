/*
 * Client side of the network calls. Each method writes the NetWorkHandler token and its arguments
 * into a pooled Parcel and sends it with the NetWorkHandlerStub code. It then reads back the
 * exception status and, where the method has one, the result. Listeners are sent as binders, so
 * the service can call them back across processes. The write order must match the stub's read
 * order.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NetWorkHandlerProxy implements NetWorkHandler {
	private IBinder remote;

	NetWorkHandlerProxy(IBinder binder) {
		remote = binder;
	}

	public IBinder asBinder() {
		return remote;
	}

	public String getInterfaceDescriptor() {
		return "com.dorsaza.upos.uapi.network.NetWorkHandler";
	}

	@Override
	public int configure(Bundle bundle) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
			// A leading 1 or 0 marks whether a Bundle follows, which lets null cross the call; the
			// stub reads this marker before it creates the Bundle.
			if(null != bundle){
				data.writeInt(0x1);
				bundle.writeToParcel(data, 0);
			}else{
				data.writeInt(0x0);
			}
			remote.transact(NetWorkHandlerStub.TRANSACTION_configure, data, reply, 0x0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean registerListener(int channel, NetWorkListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
			data.writeInt(channel);
			// A null listener is sent as a null binder, and the stub's asInterface turns it back
			// into null.
			data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(NetWorkHandlerStub.TRANSACTION_registerListener, data, reply, 0x0);
			reply.readException();
			// The stub writes 1 for true and 0 for false.
			return (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean unregisterListener(int channel, NetWorkListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
			data.writeInt(channel);
			data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(NetWorkHandlerStub.TRANSACTION_unregisterListener, data, reply, 0x0);
			reply.readException();
			return (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void connect(String host, int channel, NetWorkListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
			// Written as string, int, binder, the same order in which the stub reads them.
			data.writeString(host);
			data.writeInt(channel);
			data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			// connect and setListener return nothing, but readException still runs so that a
			// remote failure is rethrown here.
			remote.transact(NetWorkHandlerStub.TRANSACTION_connect, data, reply, 0x0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setListener(NetWorkListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
			data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(NetWorkHandlerStub.TRANSACTION_setListener, data, reply, 0x0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
