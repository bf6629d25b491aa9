/*
 * Declares the card reader operations carried over Binder; searchCard hands over a listener for
 * the result, while setOptions and isCardExists answer directly.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Contact (slots 1 to 6) or contactless (slot 7) card reader.
 */
public interface IccCardReader extends IInterface {

	void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException;

	void stopSearch() throws RemoteException;

	boolean setOptions(Bundle options) throws RemoteException;

	boolean isCardExists() throws RemoteException;
}
