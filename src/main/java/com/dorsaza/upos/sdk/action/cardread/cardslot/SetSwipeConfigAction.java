/*
 * Passes an options Bundle built by the caller to the magnetic stripe reader of the device
 * service, and stores the reader's answer in mRet.
 */
package com.dorsaza.upos.sdk.action.cardread.cardslot;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Applies an options bundle to the magnetic stripe reader; mRet keeps its boolean result.
 */
public class SetSwipeConfigAction extends Action {
    private static final String TAG = "SetSwipeConfigAction";
    private Bundle config;

    public SetSwipeConfigAction(Bundle config) {
        // The Bundle is kept by reference until execute runs, so changes the caller makes before
        // then reach the reader.
        this.config = config;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            mRet = UposServiceManager.getInstance().getUposApi().getMagCardReader().setOptions(config);
        } catch (RemoteException e) {
            Log.e(TAG, "mag setoptions with remote exception", e);
            // A failed remote call leaves mRet as it was and surfaces as CallServiceException.
            throw new CallServiceException();
        }
    }
}
