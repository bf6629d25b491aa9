/*
 * Defines the beeper modes, and toInt maps each one to a fixed integer code from 0 (NORMAL) to 4
 * (ERROR). The switch assigns every code explicitly, so reordering the constants would not change
 * the codes.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.ManagedModule;

public enum BeeperModeEnum implements ManagedModule {
    NORMAL,
    SUCCESS,
    FAIL,
    INTERVAL,
    ERROR;

    public int toInt() {
        int mode = 0;
        switch (this) {
            case NORMAL:
                mode = 0;
                break;
            case SUCCESS:
                mode = 1;
                break;
            case FAIL:
                mode = 2;
                break;
            case INTERVAL:
                mode = 3;
                break;
            case ERROR:
                mode = 4;
                break;
        }

        return mode;
    }
}
