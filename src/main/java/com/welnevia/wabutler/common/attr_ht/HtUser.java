/*
 * Holds one user's identity, login details and settings as String fields, each with a getter and a
 * setter. password and passwordNotEncrypt are separate fields, and no setter keeps them
 * consistent, so code that changes one must set the other itself. maxShopNum, useWebCache and
 * webCacheVersion are text, so limits and version checks need parsing by the caller.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * A person who logs in (by mobile or by a shop account id): the login reply's obj and the row of table_ht_user. password is the server's encrypted form; passwordNotEncrypt is what the user typed, kept on the device only.
 */
public class HtUser implements Serializable {
    /**
     * This fixed version number keeps earlier serialized users loadable. Changing it breaks
     * deserialization.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String mobile;
    private String weixin;
    private String password;
    private String passwordNotEncrypt;
    /**
     * Stays null until set. Integer.parseInt throws on null or empty text, so a caller checks it
     * before comparing a shop count against it.
     */
    private String maxShopNum;
    private String useWebCache;
    private String webCacheVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordNotEncrypt() {
        return passwordNotEncrypt;
    }

    public void setPasswordNotEncrypt(String passwordNotEncrypt) {
        this.passwordNotEncrypt = passwordNotEncrypt;
    }

    public String getMaxShopNum() {
        return maxShopNum;
    }

    public void setMaxShopNum(String maxShopNum) {
        this.maxShopNum = maxShopNum;
    }

    public String getUseWebCache() {
        return useWebCache;
    }

    public void setUseWebCache(String useWebCache) {
        this.useWebCache = useWebCache;
    }

    public String getWebCacheVersion() {
        return webCacheVersion;
    }

    public void setWebCacheVersion(String webCacheVersion) {
        this.webCacheVersion = webCacheVersion;
    }
}
