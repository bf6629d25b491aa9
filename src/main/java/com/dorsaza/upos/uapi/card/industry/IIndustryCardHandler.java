/*
 * Contract for an industry card handler: random bytes written into a caller-sized array, the card
 * number, power off and command exchange.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.IInterface;
import android.os.RemoteException;

public interface IIndustryCardHandler extends IInterface {
    boolean getRandom(byte[] num) throws RemoteException;

    String getCardNumber() throws RemoteException;

    void powerOff() throws RemoteException;

    int transceive(IndustryCardCmd cmd) throws RemoteException;
}
