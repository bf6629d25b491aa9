/*
 * Stand-in for the POS app-store SDK's AppJson: the version the store holds for an app.
 */
package com.appinterface.update;

public class AppJson {
    private final String versionName;
    private final String updateInfo;

    AppJson(String versionName, String updateInfo) {
        this.versionName = versionName;
        this.updateInfo = updateInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
