/*
 * Sends one APDU to the CPU card in the current reader. It copies every field of the SDK Apdu into
 * the service's APDUCmd, calls transceive, and on success copies the fields back, so the caller's
 * Apdu object holds the response. mRet holds the int return code from transceive.
 */
package com.dorsaza.upos.sdk.action.card.cpu;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;

public class IcExchangeAction extends Action {

    private final String TAG = "IcExchangeAction";

    private Apdu apdu;

    public IcExchangeAction(Apdu apdu)
    {
        this.apdu = apdu;
    }

    @Override
    public void execute(String args) throws CallServiceException {
        try {

            // The handler is looked up on each call from the reader currently stored on
            // UposServiceManager.
            ICpuCardHandler iccDriverHandler = UposServiceManager.getInstance().getUposApi().getCpuCard(
            		UposServiceManager.getInstance().getCardReader());

            APDUCmd apduCmd = new APDUCmd();
            apduCmd.setCla(apdu.getCla()); 
            apduCmd.setDataIn(apdu.getDataIn()); 
            apduCmd.setDataOut(apdu.getDataOut()); 
            apduCmd.setDataOutLen(apdu.getDataOutLen()); 
            apduCmd.setIns(apdu.getIns()); 
            apduCmd.setLc(apdu.getLc()); 
            apduCmd.setLe(apdu.getLe());
            apduCmd.setP1(apdu.getP1());
            apduCmd.setP2(apdu.getP2());
            apduCmd.setSwa(apdu.getSwa());
            apduCmd.setSwb(apdu.getSwb());
            int ret = iccDriverHandler.transceive(apduCmd);
            // Fields are copied back when transceive returns 0, or when both status bytes are
            // non-zero under any other code. For example, ret 3 with status 0x6A and 0x82 still
            // updates the Apdu, while ret 3 with 0x90 and 0x00 does not.
            if(ret == 0 || ((apduCmd.getSwa() != 0) && (apduCmd.getSwb() != 0))) {
            		apdu.setCla(apduCmd.getCla());
                apdu.setDataIn(apduCmd.getDataIn());
                apdu.setDataOut(apduCmd.getDataOut()); 
                apdu.setDataOutLen(apduCmd.getDataOutLen());
                apdu.setIns(apduCmd.getIns());
                apdu.setLc(apduCmd.getLc());
                apdu.setLe(apduCmd.getLe());
                apdu.setP1(apduCmd.getP1());
                apdu.setP2(apduCmd.getP2());
                apdu.setSwa(apduCmd.getSwa());
                apdu.setSwb(apduCmd.getSwb());
            }
            // The return code is stored whether or not the fields were copied back.
            fillRet(ret);
        } catch (RemoteException e) {
            Log.d(TAG,"exchangeapducmd with remote exception", e);
            throw new CallServiceException();
        }
    }

    private void fillRet(int ret)
    {
    	mRet = ret;
    }

}
