/*
 * Ends a session with the card in the current reader. It obtains the CPU card handler for that
 * reader, powers the card off and clears the reader on UposServiceManager.
 */
package com.dorsaza.upos.sdk.action.card.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;

public class IndustryQuitAction extends Action {

    private final String TAG = "IcQuitAction";
    
    public IndustryQuitAction()
	{
	}

    @Override
    public void execute(String args) throws CallServiceException {
        try {
            // The handler comes from getCpuCard, the same call IcQuitAction makes, so both quit
            // paths power off through the CPU card interface.
            ICpuCardHandler iccDriverHandler = UposServiceManager.getInstance().getUposApi().getCpuCard(
            		UposServiceManager.getInstance().getCardReader());
            iccDriverHandler.isCardPresent();
            iccDriverHandler.powerOff();
            
            // The reader is cleared only after powerOff returns without a RemoteException.
            UposServiceManager.getInstance().setCardReader(null);
        } catch (RemoteException e) {
            Log.d(TAG,"ic quit with remote exception", e);
            throw new CallServiceException();
        }
    }

}
