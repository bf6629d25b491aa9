/*
 * Carries PIN pad service calls between processes over Android binder. A client passes the
 * service's IBinder to Stub.asInterface, which returns the local implementation when one is
 * registered in the same process and otherwise wraps the binder in Proxy. Proxy writes each call's
 * arguments into a Parcel in a fixed order under a numeric transaction code. Stub.onTransact reads
 * them back in that same order, calls the concrete implementation and writes the result. Both
 * sides depend on DESCRIPTOR, the codes and the per-call field order, so all three must change
 * together.
 */
package com.welvovan.cloudpos.aidl.pinpad;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the PIN pad service.
 *
 */
public interface AidlPinpad extends IInterface {
	
    /**
     * Service implementations extend this class and supply the interface methods. The binder
     * runtime calls onTransact for each incoming call, which decodes it and dispatches to those
     * methods. Because Stub is itself a Binder, an instance can be handed out directly as the
     * service's IBinder.
     */
    public static abstract class Stub extends Binder implements AidlPinpad {

        /**
         * Written first in every request by the proxy and checked by enforceInterface in
         * onTransact, so a parcel built for another interface is rejected instead of being
         * misread. asInterface also uses it to find a same-process implementation.
         */
        private static final java.lang.String DESCRIPTOR = "com.welvovan.cloudpos.aidl.pinpad.AidlPinpad";

        /**
         * Transaction codes tell onTransact which method a parcel carries. Proxy and onTransact
         * must use the same number for each method, and a client built against different numbers
         * would reach the wrong method on the service. A new method needs a new unused code and a
         * matching case in onTransact.
         */
        static final int TRANSACTION_getPin = 1;
        static final int TRANSACTION_stopGetPin = 2;
        static final int TRANSACTION_loadMainkey = 3;
        static final int TRANSACTION_loadWorkKey = 4;
        static final int TRANSACTION_getMac = 5;
        static final int TRANSACTION_encryptByTdk = 6;
        static final int TRANSACTION_decryptByTdk = 7;
        static final int TRANSACTION_getRandom = 8;
        static final int TRANSACTION_display = 9;
        static final int TRANSACTION_loadTEK = 10;
        static final int TRANSACTION_loadTWK = 11;
        static final int TRANSACTION_loadEncryptMainkey = 12;
        static final int TRANSACTION_setPinKeyboardMode = 13;

        /**
         * Client-side implementation used when the service lives in another process. Every method
         * writes its arguments into a request parcel and makes a blocking transact (flag 0, not
         * one-way). It then rethrows any exception the service reported before reading any result.
         */
        private static class Proxy implements AidlPinpad {
            /**
             * Remote binder received from asInterface. Every call goes through it, and asBinder
             * returns it unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder itself, so passing this proxy into another binder call
                // sends the service's own binder rather than a new object.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getPin(Bundle config, GetPinListener listener, boolean online) throws RemoteException {

                // Both parcels come from the platform pool and are returned in the finally block.
                // They are recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must be written before any argument, because onTransact enforces
                    // it before reading anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A nullable Bundle is sent as a presence flag followed by its contents.
                    // onTransact reads the flag first and builds a Bundle only when the flag is
                    // non-zero, so null arrives as null.
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Only the listener's binder travels, and a null listener is sent as a null
                    // binder. Any PIN result therefore comes back later through that binder, not
                    // through this reply.
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // Booleans are sent as ints, 1 for true and 0 for false. The receiver treats
                    // any non-zero value as true.
                    data.writeInt(online ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getPin, data, reply, 0);
                    // Rethrows an exception that the service's method threw and the stub recorded
                    // in the reply. On success the reply holds nothing further for this call.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopGetPin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopGetPin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadMainkey(int nIndex, byte[] lpucKey, byte[] kcv, boolean check) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nIndex);
                    // writeByteArray records null as null, so the service receives null for a null
                    // key or check value rather than an empty array.
                    data.writeByteArray(lpucKey);
                    data.writeByteArray(kcv);
                    data.writeInt((check ? 1 : 0));
                    mRemote.transact(Stub.TRANSACTION_loadMainkey, data, reply, 0);
                    reply.readException();
                    // The service writes its boolean as 1 or 0 after the no-exception marker, and
                    // any non-zero value is read back as true.
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadWorkKey(int nKeyType, int nMainkeyIndex, int nRealKeyIndex, byte[] lpucKey, byte[] kcv, boolean check) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nKeyType);
                    data.writeInt(nMainkeyIndex);
                    data.writeInt(nRealKeyIndex);
                    data.writeByteArray(lpucKey);
                    data.writeByteArray(kcv);
                    data.writeInt(check ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_loadWorkKey, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMac(Bundle config, byte[] mac) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The MAC buffer itself is not sent; only its length goes out, or -1 for null.
                    // onTransact allocates a zero-filled array of that length, lets the service
                    // fill it and sends it back. For example, an 8-byte caller array sends 8, the
                    // service sees a fresh byte[8], and those 8 bytes are copied into the caller's
                    // array.
                    if (mac != null) {
                        data.writeInt(mac.length);
                    } else {
                        data.writeInt(-1);
                    }
                    mRemote.transact(Stub.TRANSACTION_getMac, data, reply, 0);
                    reply.readException();
                    // The result code precedes the buffer in the reply, matching the order
                    // onTransact writes them.
                    int result = reply.readInt();
                    if (mac != null) {
                        // readByteArray copies into the existing array and requires the reply's
                        // length to match it. The stub always echoes an array of the length that
                        // was sent, so the two agree. With a null buffer the stub writes a null
                        // array, which is left unread here.
                        reply.readByteArray(mac);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int encryptByTdk(int nMainIndex, byte bZone, byte[] lpEncryptData, byte[] mode, byte[] lpDecryptData, boolean check) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nMainIndex);
                    // bZone is written as a byte and must be read with readByte at the same
                    // position in onTransact.
                    data.writeByte(bZone);
                    data.writeByteArray(lpEncryptData);
                    data.writeByteArray(mode);
                    if (lpDecryptData != null) {
                        data.writeInt(lpDecryptData.length);
                    } else {
                        data.writeInt(-1);
                    }
                    // The check flag is written after the buffer length, and onTransact reads it
                    // after allocating the buffer. The position within the parcel, not the names,
                    // ties the two ends together.
                    data.writeInt(check ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_encryptByTdk, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    if (lpDecryptData != null) {
                        reply.readByteArray(lpDecryptData);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int decryptByTdk(int nMainIndex, byte bZone, byte[] lpDecryptData, byte[] mode, byte[] lpEncryptData, boolean check) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nMainIndex);
                    data.writeByte(bZone);
                    data.writeByteArray(lpDecryptData);
                    data.writeByteArray(mode);
                    if (lpEncryptData != null) {
                        data.writeInt(lpEncryptData.length);
                    } else {
                        data.writeInt(-1);
                    }
                    data.writeInt(check ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_decryptByTdk, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    if (lpEncryptData != null) {
                        reply.readByteArray(lpEncryptData);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] getRandom() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRandom, data, reply, 0);
                    reply.readException();
                    // createByteArray allocates a new array of whatever length the service wrote,
                    // so unlike getMac the caller supplies no buffer. A null array from the
                    // service comes back as null.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean display(String _1stline, String _2ndline) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Either line may be null; writeString and readString carry null through
                    // unchanged.
                    data.writeString(_1stline);
                    data.writeString(_2ndline);
                    mRemote.transact(Stub.TRANSACTION_display, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadTEK(int index, byte[] lpucKey, byte[] kcv, boolean check) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeByteArray(lpucKey);
                    data.writeByteArray(kcv);
                    data.writeInt((check ? 1 : 0));
                    mRemote.transact(Stub.TRANSACTION_loadTEK, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadTWK(int nKeyType, int nMainkeyIndex, int nRealKeyIndex, byte[] lpucKey, byte[] kcv, boolean check) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nKeyType);
                    data.writeInt(nMainkeyIndex);
                    data.writeInt(nRealKeyIndex);
                    data.writeByteArray(lpucKey);
                    data.writeByteArray(kcv);
                    data.writeInt(check ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_loadTWK, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadEncryptMainkey(int nKeyType, int nMainkeyIndex, byte[] lpucKey, byte[] kcv, boolean check) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nKeyType);
                    data.writeInt(nMainkeyIndex);
                    data.writeByteArray(lpucKey);
                    data.writeByteArray(kcv);
                    data.writeInt(check ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_loadEncryptMainkey, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPinKeyboardMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_setPinKeyboardMode, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object as the local implementation for DESCRIPTOR. That is what lets
         * asInterface return it directly to same-process callers instead of wrapping it in a
         * Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an AidlPinpad interface, generating a
         * proxy if needed.
         */
        public static AidlPinpad asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if (obj == null)
                return null;
            // queryLocalInterface finds the object registered by the Stub constructor when the
            // binder belongs to this process, so calls then run directly on it without parcels.
            // For a binder from another process it returns null, and a Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            // The instanceof test covers a local object registered under this descriptor that does
            // not implement the interface. Such an object also falls through to a Proxy.
            if (iin != null && iin instanceof AidlPinpad)
                return (AidlPinpad) iin;

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the Binder-defined code that asks a binder for its
                // descriptor. It is answered without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPin: {
                    // enforceInterface throws SecurityException when the token is missing or
                    // different, so nothing is read from a parcel meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle config;
                    if (data.readInt() != 0) {
                        config = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        config = null;
                    }
                    // The listener arrives as a bare binder and is turned back into a
                    // GetPinListener object through that type's own Stub.asInterface.
                    GetPinListener listener = GetPinListener.Stub.asInterface(data.readStrongBinder());
                    boolean online = data.readInt() != 0;
                    // The third argument comes from the slot the proxy fills from its online
                    // parameter. The implementation receives it under whatever name it declares.
                    this.getPin(config, listener, online);
                    // getPin returns nothing, so the reply holds only the no-exception marker.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopGetPin: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopGetPin();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadMainkey: {
                    data.enforceInterface(DESCRIPTOR);
                    int nIndex = data.readInt();
                    // createByteArray returns a new array sized from the parcel, or null when the
                    // proxy sent null.
                    byte[] lpucKey = data.createByteArray();
                    byte[] kcv = data.createByteArray();
                    boolean check = data.readInt() != 0;
                    boolean result = this.loadMainkey(nIndex, lpucKey, kcv, check);
                    reply.writeNoException();
                    // The boolean result follows the no-exception marker as 1 or 0, which is the
                    // layout the proxy reads.
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_loadWorkKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int nKeyType = data.readInt();
                    int nMainkeyIndex = data.readInt();
                    int nRealKeyIndex = data.readInt();
                    byte[] lpucKey = data.createByteArray();
                    byte[] kcv = data.createByteArray();
                    boolean check = data.readInt() != 0;
                    boolean result = this.loadWorkKey(nKeyType, nMainkeyIndex, nRealKeyIndex, lpucKey, kcv, check);
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getMac: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle config;
                    if (data.readInt() != 0) {
                        config = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        config = null;
                    }
                    // macLen is the caller's buffer length, or -1 for a null buffer. A
                    // non-negative length gets a fresh zero-filled array that the implementation
                    // fills in place, while -1 gives the implementation null. A length of zero
                    // gives an empty array, not null.
                    int macLen = data.readInt();
                    byte[] mac = null;
                    if (macLen >= 0) {
                        mac = new byte[macLen];
                    }
                    int result = this.getMac(config, mac);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // The filled buffer is written after the result code. For a null buffer
                    // writeByteArray writes a null marker, which the proxy skips because its own
                    // buffer is null too.
                    reply.writeByteArray(mac);
                    return true;
                }
                case TRANSACTION_encryptByTdk: {
                    data.enforceInterface(DESCRIPTOR);

                    int nMainkeyIndex = data.readInt();
                    byte bZone = data.readByte();
                    byte[] lpEncryptData = data.createByteArray();
                    byte[] mode = data.createByteArray();

                    // decryptLen is the length of the output buffer lpDecryptData, not of the
                    // input, which was already read whole above. For example, a caller passing a
                    // 16-byte output buffer sends 16, and the implementation gets a new byte[16]
                    // to fill.
                    int decryptLen = data.readInt();
                    byte[] lpDecryptData = null;
                    if (decryptLen >= 0) {
                        lpDecryptData = new byte[decryptLen];
                    }

                    boolean check = data.readInt() != 0;
                    int result = this.encryptByTdk(nMainkeyIndex, bZone, lpEncryptData, mode, lpDecryptData, check);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // The output array goes back after the result code, to be copied into the
                    // caller's array of the same length.
                    reply.writeByteArray(lpDecryptData);
                    return true;
                }
                case TRANSACTION_decryptByTdk: {
                    data.enforceInterface(DESCRIPTOR);

                    int nMainkeyIndex = data.readInt();
                    byte bZone = data.readByte();
                    byte[] lpDecryptData = data.createByteArray();
                    byte[] mode = data.createByteArray();

                    // Here the length belongs to lpEncryptData, which is the output buffer for
                    // this call. A negative length means the caller passed null.
                    int decryptLen = data.readInt();
                    byte[] lpEncryptData = null;
                    if (decryptLen >= 0) {
                        lpEncryptData = new byte[decryptLen];
                    }

                    boolean check = data.readInt() != 0;
                    int result = this.decryptByTdk(nMainkeyIndex, bZone, lpDecryptData, mode, lpEncryptData, check);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(lpEncryptData);
                    return true;
                }
                case TRANSACTION_getRandom: {
                    data.enforceInterface(DESCRIPTOR);
                    // The implementation returns its own array, which is sent whole; there is no
                    // caller buffer as in getMac.
                    byte[] lpRandom = this.getRandom();
                    reply.writeNoException();
                    reply.writeByteArray(lpRandom);
                    return true;
                }
                case TRANSACTION_display: {
                    data.enforceInterface(DESCRIPTOR);
                    String _1stline = data.readString();
                    String _2ndline = data.readString();
                    boolean result = this.display(_1stline, _2ndline);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadTEK: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout matches loadMainkey, and the transaction code alone selects loadTEK.
                    int index = data.readInt();
                    byte[] lpucKey = data.createByteArray();
                    byte[] kcv = data.createByteArray();
                    boolean check = data.readInt() != 0;
                    boolean result = this.loadTEK(index, lpucKey, kcv, check);
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_loadTWK: {
                    data.enforceInterface(DESCRIPTOR);
                    int nKeyType = data.readInt();
                    int nMainkeyIndex = data.readInt();
                    int nRealKeyIndex = data.readInt();
                    byte[] lpucKey = data.createByteArray();
                    byte[] kcv = data.createByteArray();
                    boolean check = data.readInt() != 0;
                    boolean result = this.loadTWK(nKeyType, nMainkeyIndex, nRealKeyIndex, lpucKey, kcv, check);
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                // The key type precedes the main key index here, unlike loadMainkey, which starts
                // with the index.
                case TRANSACTION_loadEncryptMainkey: {
                    data.enforceInterface(DESCRIPTOR);
                    int nKeyType = data.readInt();
                    int nMainkeyIndex = data.readInt();
                    byte[] lpucKey = data.createByteArray();
                    byte[] kcv = data.createByteArray();
                    boolean check = data.readInt() != 0;
                    boolean result = this.loadEncryptMainkey(nKeyType, nMainkeyIndex, lpucKey, kcv, check);
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_setPinKeyboardMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mode value is passed through unchanged, and its meaning rests with the
                    // implementation.
                    int mode = data.readInt();
                    boolean result = this.setPinKeyboardMode(mode);
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
            }
            // Any code not matched above falls back to Binder's default handling, which covers the
            // framework's own transaction codes.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * <p>
     * Starts PIN input. The result is delivered through "listener".
     * </p>
     *
     * @param config     : the configuration parameters of the get pin function
     * @param listener   : the listener :{@link GetPinListener} that receives the result
     * @param updateWorkKey : flag passed to the service with the request
     * @exception RemoteException
     */
    public void getPin(Bundle config, GetPinListener listener, boolean updateWorkKey) throws RemoteException;

    /**
     * <p>
     * Cancels the current PIN input.
     * </p>
     *
     * @exception RemoteException
     */
    public void stopGetPin() throws RemoteException;

    /**
     * <p>
     * Loads a main key.
     * </p>
     *
     * @param nIndex     :  ID of the main key to be updated
     * @param lpucKey           : data of the main key to be updated
     * @param kcv               : check value of the main key to be updated
     * @param result            : flag passed to the service with the request
     * @exception RemoteException
     * @return true-update successfully, false-failed to update
     */
    public boolean loadMainkey(int nIndex, byte[] lpucKey, byte[] kcv, boolean result)
            throws RemoteException;

    /**
     * <p>
     * Loads a working key.
     * </p>
     *
     * @param nKeyType     : type of the working key
     * @param nMainkeyIndex :the main key ID (used to encrypt working keys)
     * @param nRealKeyIndex : ID of the working key to be updated
     * @param lpucKey           : data of the working key to be updated
     * @param kcv               : check value of the working key to be updated
     * @param result            : flag passed to the service with the request
     * @exception RemoteException
     * @return true-update successfully, false-failed to update
     *
     */
    public boolean loadWorkKey(int nKeyType, int nMainkeyIndex, int nRealKeyIndex, byte[] lpucKey, byte[] kcv, boolean result)
            throws RemoteException;

    /**
     * <p>
     * Gets MAC value.
     * </p>
     *
     * @param config       :the configuration parameters of the get Mac function
     * @param lpucMacBlock: storage space of the MAC value (can be null)
     * @return: the service's result code
     * @exception RemoteException
     */
    public int getMac(Bundle config, byte[] lpucMacBlock) throws RemoteException;

    /**
     * <p>
     * Encrypts data.
     * </p>
     *
     * @param nMainIndex : the index of key
     * @param bZone : encryption and decryption type
     * @param lpEncryptData: data to encrypt
     * @param mode : encryption mode parameters
     * @param lpDecryptData : storage space for the output
     * @param result: flag passed to the service with the request
     * @return the service's result code
     * @exception RemoteException
     */
    public int encryptByTdk(int nMainIndex, byte bZone, byte[] lpEncryptData, byte[] mode, byte[] lpDecryptData, boolean result) throws RemoteException;

    /**
     * <p>
     * Decrypts data.
     * </p>
     *
     * @param nMainIndex : the index of key
     * @param bZone : encryption and decryption type
     * @param lpDecryptData: data to decrypt
     * @param mode : encryption mode parameters
     * @param lpEncryptData : storage space for the output
     * @param result: flag passed to the service with the request
     * @return the service's result code
     * @exception RemoteException
     */
    public int decryptByTdk(int nMainIndex, byte bZone, byte[] lpDecryptData, byte[] mode, byte[] lpEncryptData, boolean result) throws RemoteException;

    /**
     * <p>
     * Gets a random number.
     * </p>
     *
     * @return the random number
     * @exception RemoteException
     */
    public byte[] getRandom() throws RemoteException;

    /**
     * <p>
     * Displays text on PIN pad.
     * </p>
     *
     * @param _1stLine : the first line to be displayed.
     * @param _2ndLine : the second line to be displayed.
     * @exception RemoteException
     * @return false indicates the operation is unsuccessful.
     */
    public boolean display(String _1stLine, String _2ndLine) throws RemoteException;

    /**
     * <p>
     * Loads the TEK key of a terminal.
     * </p>
     *
     * @param nIndex            key ID
     * @param lpucKey           : data of the key to be updated
     * @param ucKCV             : check value of the key to be updated
     * @param result            : flag passed to the service with the request
     * @exception RemoteException
     * @return true-update successfully, false-failed to update
     */
    public boolean loadTEK(int nIndex, byte[] lpucKey, byte[] ucKCV, boolean result)
            throws RemoteException;

    /**
     * <p>
     * Loads the TWK key of a terminal.
     * </p>
     *
     * @param nKeyType       type of the key
     * @param nMainkeyIndex  the main key ID (used to encrypt working keys)
     * @param nRealKeyIndex  ID of the working key to be updated
     * @param lpucKey             data of the key to be updated
     * @param ucKCV               : check value of the key to be updated
     * @param result              : flag passed to the service with the request
     * @exception RemoteException
     * @return true-update successfully, false-failed to update
     */
    public boolean loadTWK(int nKeyType, int nMainkeyIndex, int nRealKeyIndex, byte[] lpucKey,
                           byte[] ucKCV, boolean result) throws RemoteException;

    /**
     * <p>
     * Loads an encrypted main key.
     * </p>
     *
     * @param nKeyType        type of the key
     * @param nMainkeyIndex     the main key ID
     * @param lpucKey         ciphertext data of the main key to be updated
     * @param ucKCV           check value of the main key to be updated
     * @param result          flag passed to the service with the request
     * @exception RemoteException
     * @return true-update successfully, false-failed to update
     */
    public boolean loadEncryptMainkey(int nKeyType, int nMainkeyIndex, byte[] lpucKey,
                                      byte[] ucKCV, boolean result) throws RemoteException;

    /**
     * <p>
     * Set keyboard mode
     * </p>
     *
     * @param mode the mode value of the PIN pad
     * @exception RemoteException
     * @return the call result success true ,others false.
     */
    public boolean setPinKeyboardMode(int mode) throws RemoteException;
}
