package com.dorsaza.upos.uapi.device.pinpad;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * PIN pad of the device.
 */
public interface PinPad extends IInterface {
}
