/*
 * Receiving end of network events: a client extends this Binder, implements the NetWorkListener
 * callbacks and passes it to NetWorkHandler. When the service calls back, onTransact decodes the
 * channel and any Bundle and invokes the matching callback. asInterface lets the service turn a
 * received binder into a NetWorkListener.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NetWorkListenerStub extends Binder implements NetWorkListener {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkListener";
	/**
	 * Four codes, one per callback, counted from FIRST_CALL_TRANSACTION.
	 */
	static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_onDataReceived = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;
	

	public NetWorkListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns null for a null binder, which is how a null listener passed to NetWorkHandler
	 * arrives at the service.
	 */
	public static NetWorkListener asInterface(IBinder binder){
		if(binder == null){
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if(iInterface != null && (iInterface instanceof NetWorkListener)){
			return (NetWorkListener)iInterface;
		}else{
			return new NetWorkListenerProxy(binder);
		}
	}

	public IBinder asBinder(){
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:{
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onConnected:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			this.onConnected(arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onDisconnected:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			this.onDisconnected(arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onDataReceived:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			Bundle arg1;
			// The 1 or 0 marker before the Bundle lets the sender deliver null data.
			if(0 != data.readInt()){
				arg1 = Bundle.CREATOR.createFromParcel(data);
			}else{
				arg1 = null;
			}
			this.onDataReceived(arg0, arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onError: {
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			this.onError(arg0);
			reply.writeNoException();
			return true;
		}
			
		default:
			// Codes not listed get Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

}
