package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of a contact or contactless card search.
 */
public interface OnSearchIccCardListener extends IInterface {

	/**
	 * cardInfo holds "CardType" and, for M1 cards, "m1_sn"
	 */
	void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException;
}
