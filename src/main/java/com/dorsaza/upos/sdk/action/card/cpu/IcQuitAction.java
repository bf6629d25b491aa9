/*
 * Ends a CPU card session: it powers off the card in the current reader and clears the reader
 * stored on UposServiceManager, so later card actions need a new reader set.
 */
package com.dorsaza.upos.sdk.action.card.cpu;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;

public class IcQuitAction extends Action {

    private final String TAG = "IcQuitAction";
    
    public IcQuitAction()
	{
	}

    @Override
    public void execute(String args) throws CallServiceException {
        try {
            ICpuCardHandler iccDriverHandler = UposServiceManager.getInstance().getUposApi().getCpuCard(
            		UposServiceManager.getInstance().getCardReader());
            // The presence result is not used; powerOff is called either way.
            iccDriverHandler.isCardPresent();
            iccDriverHandler.powerOff();
            
            // The reader is cleared only after powerOff returns; a RemoteException leaves it set.
            UposServiceManager.getInstance().setCardReader(null);
        } catch (RemoteException e) {
            Log.d(TAG,"ic quit with remote exception", e);
            throw new CallServiceException();
        }
    }

}
