/*
 * Declares the callback a stripe search reports to, with a return code and the track data entity.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of a magnetic stripe search.
 */
public interface OnSearchMagCardListener extends IInterface {

	void onSearchResult(int retCode, MagCardInfoEntity cardInfo) throws RemoteException;
}
