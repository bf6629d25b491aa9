/*
 * Service side of the M1 card calls: a service subclasses this Binder and implements the
 * M1CardHandler methods, and onTransact decodes each incoming Parcel and calls them. asInterface
 * lets a client turn a received IBinder into an M1CardHandler, used directly when it is local and
 * wrapped in M1CardHandlerProxy when it is remote. The transaction codes here are shared with the
 * proxy, so both must keep the same numbering and the same argument order.
 */
package com.dorsaza.upos.uapi.card.mifare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class M1CardHandlerStub extends Binder implements M1CardHandler{

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.mifare.M1CardHandler";
	/**
	 * One code per method, counted up from FIRST_CALL_TRANSACTION; each must equal the code
	 * M1CardHandlerProxy sends for that method.
	 */
	static final int TRANSACTION_authenticate = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_readBlock = IBinder.FIRST_CALL_TRANSACTION  + 1;
	static final int TRANSACTION_writeBlock = IBinder.FIRST_CALL_TRANSACTION  + 2;
	static final int TRANSACTION_increment = IBinder.FIRST_CALL_TRANSACTION  + 3;
	static final int TRANSACTION_operateBlock = IBinder.FIRST_CALL_TRANSACTION  + 4;
	

	public M1CardHandlerStub() {
		// Registers this object under the descriptor so that queryLocalInterface in the same
		// process finds it.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static M1CardHandler asInterface(IBinder binder){
		if(null == binder){
			return null;
		}
		// In the service's own process this returns the stub itself, so calls there skip Parcels
		// entirely.
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if(null != iInterface && (iInterface instanceof M1CardHandler)){
			return (M1CardHandler)iInterface;
		}else{
			return new M1CardHandlerProxy(binder);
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
		case TRANSACTION_authenticate:{
			// Throws SecurityException if the interface token the caller wrote does not match
			// DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			int arg1 = data.readInt();
			byte[] arg2 = data.createByteArray();
			byte[] arg3 = data.createByteArray();
			int result = this.authenticate(arg0, arg1, arg2, arg3);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		} 
		case TRANSACTION_readBlock:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			int length = data.readInt();
			// Rebuilds the output buffer from the length the proxy sent: -1 gives null and 16
			// gives new byte[16], which the implementation fills.
			byte[] arg1 = length < 0 ? null : new byte[length];
			int result = this.readBlock(arg0, arg1);
			reply.writeNoException();
			reply.writeInt(result);
			// Written after the result, which is the order in which the proxy reads them.
			reply.writeByteArray(arg1);
			return true;
		}
		case TRANSACTION_writeBlock:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			byte[] arg1 = data.createByteArray();
			int result = this.writeBlock(arg0, arg1);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_increment:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			int arg1 = data.readInt();
			byte[] arg2 = data.createByteArray();
			int arg3 = data.readInt();
			int result = this.increment(arg0, arg1, arg2, arg3);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_operateBlock:{
			data.enforceInterface(DESCRIPTOR);
			int arg0 = data.readInt();
			int arg1 = data.readInt();
			byte[] arg2 = data.createByteArray();
			int arg3 = data.readInt();
			int result = this.operateBlock(arg0, arg1, arg2, arg3);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		default:
			// Codes not listed fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

}
