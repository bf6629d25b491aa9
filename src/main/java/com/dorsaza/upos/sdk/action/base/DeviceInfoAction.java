/*
 * Fetches the device info bundle from the service and turns it into a map with one entry per
 * ModuleEnum value, reading each entry by the enum's string name.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.ModuleEnum;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoAction extends Action  {

    private static final String TAG = "ReadSNAction";

    @Override
    public void execute(String encryMethod) throws CallServiceException {

        Bundle devInfoRet;
        try {
            devInfoRet = UposServiceManager.getInstance().getUposApi().getDeviceInfo();
        } catch (RemoteException e) {
            Log.e(TAG,"getdevinfo with remote exception", e);
            throw new CallServiceException();
        }
        // A null bundle leaves mRet unset, so getRet returns null.
        if (devInfoRet == null)
            return;

        Map<ModuleEnum, String> devInfoMap = new HashMap<>();
        for (ModuleEnum key : ModuleEnum.values()) {
            // SDK_VER is not read from the bundle; it gets a fixed literal from this library
            // instead.
            if(key == ModuleEnum.SDK_VER)
            {
                devInfoMap.put(key, "2.0.1");
                continue;
            }
            // A key that is absent from the bundle still gets an entry, with a null value.
            devInfoMap.put(key, devInfoRet.getString(key.toString()));
        }

        mRet = devInfoMap;
    }
}
