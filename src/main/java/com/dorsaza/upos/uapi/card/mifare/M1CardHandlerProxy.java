/*
 * Client side of the M1 card calls. Each method packs its arguments into a pooled Parcel under the
 * M1CardHandler descriptor. It sends the Parcel through the held IBinder with the matching
 * M1CardHandlerStub transaction code, then reads back the remote exception status and an int
 * result. The write order in each method must match the read order in the stub's onTransact, or
 * the other side reads the wrong fields. Calls pass flag 0, so each one blocks until the remote
 * side replies.
 */
package com.dorsaza.upos.uapi.card.mifare;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class M1CardHandlerProxy implements M1CardHandler {

	/**
	 * Binder of the remote service; every call is sent through it and asBinder hands it back.
	 */
	private IBinder remote;

	M1CardHandlerProxy(IBinder proxy)
	{
		remote = proxy;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	@Override
	public int authenticate(int keyType, int blockNo, byte[] pwd, byte[] uid) throws RemoteException {

		// Both Parcels come from the pool and are recycled in finally, so they go back even when
		// transact or readException throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		int result = 0;
		try {
			data.writeInterfaceToken("com.dorsaza.upos.uapi.card.mifare.M1CardHandler");
			data.writeInt(keyType);
			data.writeInt(blockNo);
			data.writeByteArray(pwd);
			data.writeByteArray(uid);
			remote.transact(M1CardHandlerStub.TRANSACTION_authenticate, data, reply, 0);
			// Rethrows an exception the remote side wrote into the reply, before the result is
			// read.
			reply.readException();
			result = reply.readInt();
		} finally
		{
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int readBlock(int blockNo, byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.card.mifare.M1CardHandler");
			_data.writeInt(blockNo);
			// Only the buffer length is sent, not its contents: a 16-byte array sends 16, so the
			// stub allocates a fresh 16-byte array; null sends -1 and the stub passes null.
			if(null == data){
				_data.writeInt(-1);
			}else{
				_data.writeInt(data.length);
			}
			remote.transact(M1CardHandlerStub.TRANSACTION_readBlock, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
			// Copies the bytes the stub wrote after the result into the caller's array, which is
			// how the read data reaches the caller.
			_reply.readByteArray(data);
		}finally{
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int writeBlock(int blockNo, byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try{
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.card.mifare.M1CardHandler");
			_data.writeInt(blockNo);
			_data.writeByteArray(data);
			remote.transact(M1CardHandlerStub.TRANSACTION_writeBlock, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		}finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int increment(int keyType, int blockNo, byte[] pwd, int value)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try{
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.card.mifare.M1CardHandler");
			_data.writeInt(keyType);
			_data.writeInt(blockNo);
			_data.writeByteArray(pwd);
			_data.writeInt(value);
			remote.transact(M1CardHandlerStub.TRANSACTION_increment, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		}finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int operateBlock(int operateType, int blockNo, byte[] data, int dataLength)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try{
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.card.mifare.M1CardHandler");
			_data.writeInt(operateType);
			_data.writeInt(blockNo);
			_data.writeByteArray(data);
			_data.writeInt(dataLength);
			remote.transact(M1CardHandlerStub.TRANSACTION_operateBlock, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		}finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public String getInterfaceDescriptor() {
		return "com.dorsaza.upos.uapi.card.mifare.M1CardHandler";
	}
}
