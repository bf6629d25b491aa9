/*
 * Applies per-slot reader settings from a map of slot type to Bundle. The swipe entry goes to
 * SetSwipeConfigAction and chip or contactless entries go to SetIccConfigAction. mRet starts true,
 * so an empty map yields true.
 */
package com.dorsaza.upos.sdk.action.cardread;

import android.os.Bundle;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.SetIccConfigAction;
import com.dorsaza.upos.sdk.action.cardread.cardslot.SetSwipeConfigAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.Map;

public class SetSlotConfigAction extends Action {

	private Map configMap;
	
	public SetSlotConfigAction(Map configMap){
		this.configMap = configMap;
	}
	
	@Override
	public void execute(String listener) throws CallServiceException {
		mRet = true;
		for(Object obj : configMap.entrySet()){
			Map.Entry entry = (Map.Entry)obj;
			CardSlotTypeEnum cardSlotType = (CardSlotTypeEnum)entry.getKey();
			switch(cardSlotType){
			case SWIPE:
				new SetSwipeConfigAction((Bundle)entry.getValue()).execute(null);
				break;
			case ICC1:
			case ICC2:
			case ICC3:
			case RF:
				SetIccConfigAction action = new SetIccConfigAction((CardSlotTypeEnum)entry.getKey(), (Bundle)entry.getValue());
				action.execute(null);
				// Only chip and contactless results count here; one false sets mRet false, but the
				// loop still applies the remaining entries.
				if(!(Boolean)action.getRet()){
					mRet = false;
				}
				break;
			}
		}
	}
}
