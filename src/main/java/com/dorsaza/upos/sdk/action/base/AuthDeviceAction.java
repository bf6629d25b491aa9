/*
 * Asks the device service for authorization data tied to the key ID given at construction. It
 * exposes the result as a map with a single AUTHDATA entry.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :  授权码认证
 */

public class AuthDeviceAction extends Action {

    private static final String TAG = "AuthDeviceAction";

    private String authParam = null;

    public AuthDeviceAction(String keyID) {
        authParam = keyID;
    }

    @Override
    public void execute(String key) throws CallServiceException {
        Bundle authRet;
        try {
            // The execute argument is not used; the lookup key is the one passed to the
            // constructor, and a RemoteException is turned into CallServiceException.
            authRet = UposServiceManager.getInstance().getUposApi().getDeviceInfoByKey(authParam);
        }catch (RemoteException e){
            Log.e(TAG,"AuthDeviceAction with remote exception", e);
            throw new CallServiceException();
        }
        // A null bundle leaves mRet untouched, so getRet returns null on a fresh instance.
        if(authRet == null) return;
        Map<String, String> devInfo = new HashMap<>();
        String authData = authRet.getString("AUTHDATA");
        // A missing AUTHDATA string is stored as an empty string, so the key is present whenever a
        // bundle came back.
        devInfo.put("AUTHDATA", authData == null ? "" : authData);
        mRet = devInfo;
    }
}
