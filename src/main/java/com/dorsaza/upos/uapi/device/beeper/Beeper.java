package com.dorsaza.upos.uapi.device.beeper;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Beeper of the device.
 */
public interface Beeper extends IInterface {
}
