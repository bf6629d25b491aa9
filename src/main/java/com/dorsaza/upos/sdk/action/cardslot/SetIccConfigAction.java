/*
 * Applies a configuration Bundle to the ICC reader for one slot through setOptions and stores the
 * returned flag in mRet. mRet starts at false and stays false when the service has no reader for
 * the slot, or when the slot type is not ICC1, ICC2, ICC3 or RF. The slot-to-reader ids match
 * those ReadInsertCardAction uses.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class SetIccConfigAction extends Action {
	
	private Bundle config;
	private CardSlotTypeEnum slotType;
	private static final String TAG = "SetIccConfigAction";
	public SetIccConfigAction(CardSlotTypeEnum slotType, Bundle config) {
		this.config = config;
		this.slotType = slotType;
	}

	@Override
	public void execute(String appId) throws CallServiceException {
		try {
			// Resetting first keeps a result from an earlier execute out of this one.
			mRet = false;
			
			IccCardReader mReader;
			// reader ids: 1-3 contact slots, 7 contactless
			switch (slotType)
			{
			case ICC1:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(1);
				if (mReader != null)
					mRet = mReader.setOptions(config);
				break;
			case ICC2:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(2);
				if (mReader != null)
					mRet = mReader.setOptions(config);
				break;
			case ICC3:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(3);
				if (mReader != null)
					mRet = mReader.setOptions(config);
				break;
			case RF:
				mReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(7);
				if (mReader != null)
					mRet = mReader.setOptions(config);
				break;
			default:
				Log.e(TAG, "error card type in set ic config : " + slotType);
				return;
			}
		} catch (RemoteException e) {
			// The RemoteException is logged and rethrown as a CallServiceException without its
			// cause.
			Log.e(TAG, "ic setconfig with remote exception", e);
			throw new CallServiceException();
		}
	}
}
