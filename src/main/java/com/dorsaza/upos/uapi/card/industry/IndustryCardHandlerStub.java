/*
 * Service-side dispatcher for IIndustryCardHandler. A subclass supplies the four methods, and
 * onTransact maps codes 1 to 4 onto them, decoding arguments and encoding results in the order
 * IndustryCardHandlerProxy uses. asInterface gives clients the local object when the binder is
 * in-process and a proxy otherwise.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IndustryCardHandlerStub extends Binder implements
        IIndustryCardHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.industry.IndustryCardHandler";

    public IndustryCardHandlerStub() {
        // Attaching under the descriptor is what lets asInterface return this object directly to
        // in-process callers.
        this.attachInterface(this,
                "com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
    }

    public static IIndustryCardHandler asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj
                    .queryLocalInterface("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
            // Falls back to a proxy when no matching local interface is registered on the binder.
            return (IIndustryCardHandler) (iin != null
                    && iin instanceof IIndustryCardHandler ? (IIndustryCardHandler) iin
                    : new IndustryCardHandlerProxy(obj));
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static final int TRANSACTION_getRandom = 1;
    static final int TRANSACTION_powerOff = 2;
    static final int TRANSACTION_transceive = 3;
    static final int TRANSACTION_getCardNumber = 4;

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        byte[] _arg0;
        switch (code) {
            // Descriptor query: replies with the interface string and skips enforceInterface.
            case 1598968902:
                reply.writeString("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
                return true;
            case TRANSACTION_getRandom:
                // Rejects a parcel whose token names another interface before any argument is
                // read.
                data.enforceInterface("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
                int result2 = data.readInt();
                _arg0 = null;
                // Negative lengths map to null. A length of 8 gives a zeroed 8-byte buffer, which
                // getRandom fills and which is then sent back whole.
                if (result2 >= 0) {
                    _arg0 = new byte[result2];
                }

                boolean result3 = this.getRandom(_arg0);
                reply.writeNoException();
                reply.writeInt(result3 ? 1 : 0);
                reply.writeByteArray(_arg0);
                return true;
            case TRANSACTION_powerOff:
                data.enforceInterface("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
                this.powerOff();
                reply.writeNoException();
                return true;
            // The literal 3 is the same code as TRANSACTION_transceive.
            case 3:
                data.enforceInterface("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
                IndustryCardCmd _arg2;
                if (0 != data.readInt()) {
                    _arg2 = IndustryCardCmd.CREATOR.createFromParcel(data);
                } else {
                    _arg2 = null;
                }

                int result4 = this.transceive(_arg2);
                reply.writeNoException();
                // The result comes first, then a presence flag and the possibly changed command,
                // so the proxy can copy the service's edits back.
                reply.writeInt(result4);
                if (_arg2 != null) {
                    reply.writeInt(1);
                    _arg2.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }

                return true;
            case TRANSACTION_getCardNumber:
                data.enforceInterface("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
                String result = this.getCardNumber();
                reply.writeNoException();
                // Written as a string to match the proxy's readString.
                reply.writeString(result);
                return true;
            default:
                // Any other code goes to the Binder base class.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
