/*
 * Prepares an industry card in the current reader by asking its handler for random bytes and
 * copying them into the caller's atr array. mRet ends as the handler's boolean result.
 */
package com.dorsaza.upos.sdk.action.card.industry;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IIndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class IndustryCardInitAction extends Action {

    private static final String TAG = "IndustryCardInitAction";

    private byte[] atr;
    private CardSlotTypeEnum slotType;
    
    public IndustryCardInitAction(byte[] initData, CardSlotTypeEnum type)
	{
    	atr = initData;
    	slotType = type;
	}

    @Override
    public void execute(String industrySlot) throws CallServiceException {
        try {
            // Requires a caller buffer of at least 4 bytes; otherwise the result is false and the
            // service is not called.
            if (atr == null || atr.length < 4)
            {
                mRet = false;
                Log.e(TAG,"active fail,mAtr is null");
                return;
            }
            
            IccCardReader industryCardReader = UposServiceManager.getInstance().getCardReader();

            IIndustryCardHandler iccDriverHandler = UposServiceManager.getInstance().getUposApi().getIndustryCard(industryCardReader);

            // A 512-byte scratch buffer that getRandom fills.
            byte bytTemp[] = new byte[64*8];
            boolean ret = iccDriverHandler.getRandom(bytTemp);
            Log.e(TAG,"setPowerOn success:" + ret); 
            if(!ret) 
            {
            	mRet = false;
            }else
            {
            	// Copies min(512, atr.length) bytes; for example, a 16-byte atr receives the first
            	// 16.
            	System.arraycopy(bytTemp, 0, atr, 0, (bytTemp.length > atr.length) ? atr.length : bytTemp.length);
    			mRet = true;
            }
            // In both branches the final mRet is the handler's result.
            mRet = ret;
        } catch (RemoteException e) {
            Log.e(TAG,"ic init with remote exception", e);
            throw new CallServiceException();
        }
    }

}
