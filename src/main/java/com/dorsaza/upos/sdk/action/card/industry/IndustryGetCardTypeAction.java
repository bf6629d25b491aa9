/*
 * Calls getCardNumber on the industry card handler of the current reader and stores the result in
 * mRet; the execute argument is ignored.
 */
package com.dorsaza.upos.sdk.action.card.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IIndustryCardHandler;

public class IndustryGetCardTypeAction extends Action {

    private final String TAG = "IndustryGetCardTypeAction";
    
    public IndustryGetCardTypeAction()
	{
	}

    @Override
    public void execute(String args) throws CallServiceException {
        try {
            IIndustryCardHandler iccDriverHandler = UposServiceManager.getInstance().getUposApi().getIndustryCard(
            		UposServiceManager.getInstance().getCardReader());
            // mRet holds whatever getCardNumber returns, with the type that comes from the handler
            // interface.
            mRet = iccDriverHandler.getCardNumber();
        } catch (RemoteException e) {
            Log.d(TAG,"ic quit with remote exception", e);
            throw new CallServiceException();
        }
    }

}
