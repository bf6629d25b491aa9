/*
 * Delivers network channel callbacks to a listener in another process. onConnected, onDisconnected
 * and onError all go through sendChannel, which writes the token and the channel number only.
 * onDataReceived adds a 1/0 presence flag and the bundle after the channel. Every call blocks on
 * transact and rethrows any exception the listener recorded.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of NetWorkListener callbacks; writes each call in the order NetWorkListenerStub
 * reads it.
 */
class NetWorkListenerProxy implements NetWorkListener {
	private IBinder remote;

	NetWorkListenerProxy(IBinder binder) {
		remote = binder;
	}

	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onConnected(int channel) throws RemoteException {
		sendChannel(NetWorkListenerStub.TRANSACTION_onConnected, channel);
	}

	@Override
	public void onDisconnected(int channel) throws RemoteException {
		sendChannel(NetWorkListenerStub.TRANSACTION_onDisconnected, channel);
	}

	@Override
	public void onDataReceived(int channel, Bundle bundle) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkListener");
			data.writeInt(channel);
			// Null is sent as a lone 0, so the receiver skips reading a bundle.
			if (null != bundle) {
				data.writeInt(0x1);
				bundle.writeToParcel(data, 0);
			} else {
				data.writeInt(0x0);
			}
			remote.transact(NetWorkListenerStub.TRANSACTION_onDataReceived, data, reply, 0x0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onError(int channel) throws RemoteException {
		sendChannel(NetWorkListenerStub.TRANSACTION_onError, channel);
	}

	/**
	 * Shared by the three callbacks whose only argument is the channel; the code alone tells the
	 * listener which event happened.
	 */
	private void sendChannel(int code, int channel) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkListener");
			data.writeInt(channel);
			remote.transact(code, data, reply, 0x0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
