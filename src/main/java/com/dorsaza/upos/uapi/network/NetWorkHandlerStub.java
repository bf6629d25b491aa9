/*
 * Service side of the network calls: a service extends this Binder and implements NetWorkHandler,
 * and onTransact unpacks each Parcel sent by NetWorkHandlerProxy and calls the matching method.
 * Listener binders in a request are wrapped with NetWorkListenerStub.asInterface, so the service
 * holds a NetWorkListener it can call back. asInterface gives clients the local object in the same
 * process and a proxy otherwise.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NetWorkHandlerStub extends Binder implements NetWorkHandler {
	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkHandler";
	/**
	 * Each code must match what NetWorkHandlerProxy sends; each is an offset from
	 * FIRST_CALL_TRANSACTION.
	 */
	static final int TRANSACTION_configure = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_setListener = IBinder.FIRST_CALL_TRANSACTION + 4;
	

	public NetWorkHandlerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static NetWorkHandler asInterface(IBinder binder){
		if(binder == null){
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if(iInterface != null && (iInterface instanceof NetWorkHandler)){
			return (NetWorkHandler)iInterface;
		}else{
			return new NetWorkHandlerProxy(binder);
		}
	}

	public IBinder asBinder(){
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
		
		switch (code) {
		case INTERFACE_TRANSACTION:{
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_configure:{
			data.enforceInterface(DESCRIPTOR);
			Bundle arg1;
			// Marker 1 means a Bundle follows, and 0 means the proxy passed null.
			if(0 != data.readInt()){
				arg1 = Bundle.CREATOR.createFromParcel(data);
			}else{
				arg1 = null;
			}
			int result = this.configure(arg1);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_registerListener:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			// Wrapping here means a listener from another process arrives as a proxy, while one
			// from this process arrives as the original object.
			NetWorkListener arg1 = NetWorkListenerStub.asInterface(data.readStrongBinder());
			boolean result = this.registerListener(arg0, arg1);
			reply.writeNoException();
			// The boolean goes back as 1 or 0, which the proxy compares with 0.
			reply.writeInt(result ? 0x1 : 0x0);
			return true;
		}
		case TRANSACTION_unregisterListener:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			NetWorkListener arg1 = NetWorkListenerStub.asInterface(data.readStrongBinder());
			boolean result = this.unregisterListener(arg0, arg1);
			reply.writeNoException();
			reply.writeInt(result ? 0x1 : 0x0);
			return true;
		}
		case TRANSACTION_connect:{
			data.enforceInterface(DESCRIPTOR);
			String arg0 = data.readString();
			int arg1 = data.readInt();
			NetWorkListener arg2 = NetWorkListenerStub.asInterface(data.readStrongBinder());
			this.connect(arg0, arg1, arg2);
			// Void methods still write a no-exception header, which the proxy's readException
			// expects.
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setListener: {
			data.enforceInterface(DESCRIPTOR);
			NetWorkListener arg0 = NetWorkListenerStub.asInterface(data.readStrongBinder());
			this.setListener(arg0);
			reply.writeNoException();
			return true;
		}

		default:{
			// Other codes get Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		}
		
	}

}
