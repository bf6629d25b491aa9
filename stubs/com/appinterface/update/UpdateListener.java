/*
 * Stand-in for the POS app-store SDK's UpdateListener (com.appinterface.update): status 1 means a
 * newer version is available, described by the AppJson.
 */
package com.appinterface.update;

public interface UpdateListener {
    void onCheckUpdateResult(int status, AppJson appJson);
}
