/*
 * Answers whether a card is in the contact reader at index 1 by asking the device service, and
 * leaves a Boolean in mRet for whoever called execute.
 */
package com.dorsaza.upos.sdk.action.cardread;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/**
 * Checks whether a card sits in the user contact slot (reader 1); mRet is a Boolean.
 */
public class CheckIcCardExistAction extends Action {
    private static final String TAG = "CheckIcCardExistAction";

    public CheckIcCardExistAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // Reader 1 is requested again on every execute; nothing is cached between runs.
            IccCardReader reader = UposServiceManager.getInstance().getUposApi().getIccCardReader(1);
            // A device without the user card slot has no card in it either.
            mRet = reader != null && reader.isCardExists();
        } catch (RemoteException e) {
            Log.e(TAG, "isCardExists with remote exception", e);
            // The RemoteException is logged here and replaced by a bare CallServiceException, so
            // its cause shows up only in the log.
            throw new CallServiceException();
        }
    }
}
