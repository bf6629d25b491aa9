/*
 * Service-side half of the CPU card Binder interface. A concrete subclass implements the six
 * ICpuCardHandler methods, and onTransact decodes each incoming parcel, calls the matching method
 * and writes the reply. The transaction constants and the read and write order in each case must
 * match CpuCardHandlerProxy exactly. asInterface is the entry point for clients: it picks between
 * the local object and a proxy.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CpuCardHandlerStub extends Binder implements
        ICpuCardHandler {
    /**
     * The same literal is written inline throughout this class and in the proxy, so every copy
     * must change together.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.cpu.CPUCardHandler";

    public CpuCardHandlerStub() {
        // Registering this object under its descriptor lets queryLocalInterface find it when the
        // caller and the service share a process.
        this.attachInterface(this, "com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
    }

    public static ICpuCardHandler asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            // A non-null local interface means the binder is this process's own stub, so calls go
            // straight to it without parcelling; otherwise a proxy wraps the remote binder.
            IInterface iin = obj
                    .queryLocalInterface("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            return (ICpuCardHandler) (iin != null
                    && iin instanceof ICpuCardHandler ? (ICpuCardHandler) iin
                    : new CpuCardHandlerProxy(obj));
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static final int TRANSACTION_getRandom = 1;
    static final int TRANSACTION_powerOff = 2;
    static final int TRANSACTION_transceive = 3;
    static final int TRANSACTION_isCardPresent = 4;
    static final int TRANSACTION_isPowerOn = 5;
    static final int TRANSACTION_powerOn = 6;

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        APDUCmd _arg0;
        switch (code) {
            // Answers a descriptor query by writing the interface string, without checking an
            // interface token.
            case 1598968902:
                reply.writeString("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
                return true;
            case TRANSACTION_getRandom:
                // Throws if the caller's token differs from this descriptor, so a mismatched
                // parcel never reaches the implementation.
                data.enforceInterface("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
                int count = data.readInt();
                byte[] randData = null;
                // Any negative length gives null, not only -1. A count of 16 gives a zeroed
                // 16-byte array, which getRandom fills and writeByteArray sends back.
                if (count >= 0) {
                    randData = new byte[count];
                }
                boolean result = this.getRandom(randData);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeByteArray(randData);
                return true;
            case TRANSACTION_powerOff:
                data.enforceInterface("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
                this.powerOff();
                reply.writeNoException();
                return true;
            case TRANSACTION_transceive:
                data.enforceInterface("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
                if (0 != data.readInt()) {
                    // Rebuilds the command from the parcel when the proxy sent a presence flag of
                    // 1.
                    _arg0 = APDUCmd.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int result1 = this.transceive(_arg0);
                reply.writeNoException();
                reply.writeInt(result1);
                // Writes the command back after the int result, so the proxy can copy the
                // service's changes into its own object.
                if (_arg0 != null) {
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case TRANSACTION_isCardPresent:
                data.enforceInterface("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
                boolean result2 = this.isCardPresent();
                reply.writeNoException();
                reply.writeInt(result2 ? 1 : 0);
                return true;
            case TRANSACTION_isPowerOn:
                data.enforceInterface("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
                boolean result3 = this.isPowerOn();
                reply.writeNoException();
                reply.writeInt(result3 ? 1 : 0);
                return true;
            case TRANSACTION_powerOn:
                data.enforceInterface("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
                // The ATR buffer follows the same length convention as getRandom: negative means
                // null, otherwise a fresh array of that size.
                int atrCount = data.readInt();
                byte[] atrData = null;
                if (atrCount >= 0) {
                    atrData = new byte[atrCount];
                }
                boolean result4 = this.powerOn(atrData);
                reply.writeNoException();
                reply.writeInt(result4 ? 1 : 0);
                reply.writeByteArray(atrData);
                return true;
            default:
                // Codes not handled above fall back to the Binder base class.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
