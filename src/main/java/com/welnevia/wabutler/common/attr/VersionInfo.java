/*
 * Holds a version's code, name, description and download link. Name and description can be
 * overwritten, while versionCode and downloadUrl stay as filled.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * The latest app version and where to download it.
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * versionCode is a String, so comparing it with an installed version number means parsing it
     * first. Compared as text, "10" would sort before "9".
     */
    private String versionCode;
    private String versionName;
    private String versionDesc;
    private String downloadUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
