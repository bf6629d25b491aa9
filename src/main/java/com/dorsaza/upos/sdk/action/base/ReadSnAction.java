/*
 * Reads the device serial number from the service's device info bundle under the key sn and stores
 * it as a String.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class ReadSnAction extends Action  {

    private static final String TAG = "ReadSNAction";

    @Override
    public void execute(String key) throws CallServiceException {

        String sn;
        try {
            // Bundle.get returns Object, so the value is cast; an absent sn entry leaves null in
            // mRet.
            sn = (String) UposServiceManager.getInstance().getUposApi().getDeviceInfo()
                    .get("sn");
        } catch (RemoteException e) {
            Log.e(TAG,"getdevinfo with remote exception", e);
            throw new CallServiceException();
        }
        mRet = sn;
    }
}
