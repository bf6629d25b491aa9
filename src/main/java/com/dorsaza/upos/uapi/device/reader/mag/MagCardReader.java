/*
 * Declares the stripe reader operations carried over Binder; searches hand over an
 * OnSearchMagCardListener for the result, and searchCardWithParams adds an optional Bundle.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Magnetic stripe reader.
 */
public interface MagCardReader extends IInterface {

	void searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException;

	void searchCardWithParams(OnSearchMagCardListener listener, int timeout, Bundle params) throws RemoteException;

	void stopSearch() throws RemoteException;

	boolean setOptions(Bundle options) throws RemoteException;
}
