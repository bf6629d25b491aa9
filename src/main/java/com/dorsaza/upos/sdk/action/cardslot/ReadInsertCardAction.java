/*
 * Starts an asynchronous search for an inserted or tapped card on one chosen ICC slot. An
 * InsertCardCallback reports the result to the given listener. The card types to look for are
 * turned into strings once, in the constructor, and every execute passes that same array to the
 * search.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardread.ReadCardAction;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import java.util.Iterator;
import java.util.Set;

public class ReadInsertCardAction extends Action {

	private int timeout;
	/**
	 * Package-private so InsertCardCallback can read and set the session state and call the
	 * listener.
	 */
	ReadCardAction session;
	OnCardInfoListener listener;
	private final String actionName = "ReadInsertCardAction";
	private String[] cardTypes;
	private CardSlotTypeEnum slotType;
	
	public ReadInsertCardAction(int timeout, OnCardInfoListener listener, CardSlotTypeEnum slotType, Set slot, ReadCardAction session) {
		this.timeout = timeout;
		this.listener = listener;
		this.session = session;
		this.slotType = slotType;
		
		// Each element of the raw Set is cast to CardTypeEnum, so any other element type throws
		// ClassCastException; an empty set gives a zero-length array.
		cardTypes = new String[slot.size()];
		int i = 0;
		for (Iterator localIterator = slot.iterator(); localIterator.hasNext();) {
			CardTypeEnum cardType = (CardTypeEnum)localIterator.next();
			cardTypes[i] = cardType.toString();
			i++;
		}
	}
	
	@Override
	public void execute(String appId) throws CallServiceException {
		try {
			// mRet, inherited from Action, stays null when the search is started or when the slot
			// type is unsupported.
			mRet = null;
			IccCardReader mReader = null;
			
			// reader ids: 1-3 contact slots, 7 contactless
			switch (slotType)
			{
			case ICC1:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(1);
				break;
			case ICC2:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(2);
				break;
			case ICC3:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(3);
				break;
			case RF:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(7);
				break;
			default:
				Log.e(actionName, "error ic slot type : " + slotType);
				return;
			}
			
			// When the service has no reader for the slot, mRet carries the slot type instead of
			// null. Otherwise the result arrives later through the callback.
			if (mReader != null)
				mReader.searchCard(new InsertCardCallback(this, mReader, slotType), timeout, this.cardTypes);
			else
				this.mRet = slotType;
		} catch (RemoteException e) {
			// The RemoteException is only logged; callers see a CallServiceException without its
			// cause.
			Log.d(actionName, "searchcard with remote exception", e);
			throw new CallServiceException();
		}
	}
	
}
