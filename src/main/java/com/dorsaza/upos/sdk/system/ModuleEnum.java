/*
 * Ties each device info item to its key from DeviceInfoKeys. Because toString returns that key,
 * converting a constant to a string gives the key, while name() still gives the constant name.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.uapi.engine.DeviceInfoKeys;

/**
 * Device info items; toString gives the key of the item in the service's device info Bundle.
 */
public enum ModuleEnum {
    VENDOR(DeviceInfoKeys.VENDOR),
    MODEL(DeviceInfoKeys.MODEL),
    OS_VER(DeviceInfoKeys.OS_VER),
    SN(DeviceInfoKeys.SN),
    SERVICE_VER(DeviceInfoKeys.SERVICE_VER),
    DEVICE_ID(DeviceInfoKeys.DEVICE_ID),
    SDK_VER(DeviceInfoKeys.SDK_VER);

    private String key;

    private ModuleEnum(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
