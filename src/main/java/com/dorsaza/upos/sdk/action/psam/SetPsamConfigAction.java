/*
 * Applies option Bundles to PSAM slot readers. Each reader is looked up by the CardSlot key's slot
 * id, and setOptions is called with that entry's Bundle.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.psam.CardSlot;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import java.util.Map;

public class SetPsamConfigAction extends Action {

	private static final String TAG = "SetConfigAction";
	private Map configMap;
	
	public SetPsamConfigAction(Map configMap){
		this.configMap = configMap;
	}
	
	@Override
	public void execute(String listener) throws CallServiceException {
		mRet = true;
		IccCardReader iccCardReader;
		for(Object objEntry : configMap.entrySet()){
			try {
				Map.Entry entry = (Map.Entry)objEntry;
				iccCardReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(((CardSlot)entry.getKey()).getSlotId());
				// Slots without a reader are skipped and do not change mRet, so an empty map, or
				// one with no readers, yields true.
				if(iccCardReader != null){
					mRet = iccCardReader.setOptions((Bundle)entry.getValue());
					// The first false result stops the loop and leaves the later entries
					// unapplied.
					if(! (Boolean)mRet){
						return;
					}
				}
			} catch (RemoteException e) {
				Log.e(TAG, "psam set config with remote exception", e);
				throw new CallServiceException();
			}
			
		}
	}

}
