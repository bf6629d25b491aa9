package com.dorsaza.upos.uapi.device.led;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * LED driver of the device.
 */
public interface LEDDriver extends IInterface {
}
