/*
 * Prepares a CPU card in the reader stored on UposServiceManager through setCardReader. For the RF
 * slot it only checks whether the card is powered; for other slots it powers the card on and
 * copies the response bytes into the caller's atr array. The outcome is a Boolean in mRet.
 */
package com.dorsaza.upos.sdk.action.card.cpu;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class IcCardInitAction extends Action {

    private static final String TAG = "IcCardInitAction";

    private byte[] atr;
    private CardSlotTypeEnum slotType;
    
    public IcCardInitAction(byte[] initData, CardSlotTypeEnum type)
	{
    	atr = initData;
    	slotType = type;
	}

    @Override
    public void execute(String icSlot) throws CallServiceException {
        try {
            // The caller's array must hold at least 4 bytes; a null or shorter array gives false
            // without contacting the service.
            if (atr == null || atr.length < 4)
            {
                mRet = false;
                Log.e(TAG,"active fail,mAtr is null");
                return;
            }
            
            IccCardReader icCardReader = UposServiceManager.getInstance().getCardReader();

            ICpuCardHandler iccDriverHandler = UposServiceManager.getInstance().getUposApi().getCpuCard(icCardReader);

            boolean ret = false;
            if(CardSlotTypeEnum.RF == slotType)
            {
            	ret = iccDriverHandler.isPowerOn();
            	Log.e(TAG,"active success:" + ret); 
            }else
            {
            	// Scratch buffer of 64 * 8 = 512 bytes for the power-on response.
            	byte[] tmp = new byte[64 * 8];
            	ret = iccDriverHandler.powerOn(tmp);
            	Log.e(TAG,"setPowerOn success:" + ret); 
            	if(!ret) 
            	{
            		mRet = false;
            	}else
            	{
            		// Copies min(512, atr.length) bytes, so a 32-byte atr receives the first 32
            		// response bytes; the caller sees them through its own array reference.
            		System.arraycopy(tmp, 0, atr, 0, (tmp.length > atr.length) ? atr.length : tmp.length);
            		mRet = true;
            	}
            }
            // Whatever either branch set, the final mRet is the handler's boolean, so getRet
            // reports the same value for both slot cases.
            mRet = ret;
        } catch (RemoteException e) {
            Log.e(TAG,"ic init with remote exception", e);
            throw new CallServiceException();
        }
    }

}
