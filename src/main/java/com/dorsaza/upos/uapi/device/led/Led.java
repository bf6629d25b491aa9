package com.dorsaza.upos.uapi.device.led;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * One LED of the device.
 */
public interface Led extends IInterface {
}
