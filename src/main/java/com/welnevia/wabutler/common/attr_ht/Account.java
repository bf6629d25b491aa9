/*
 * Holds one account as a serializable bean whose twelve String fields each have a getter and a
 * setter. It can be filled from a reply and then changed or rebuilt field by field. Names mix
 * camelCase and snake_case, such as trueName beside role_id, and each accessor follows its field's
 * spelling, so any mapping by name must use that spelling. No field is validated or derived from
 * another, and status, deleteStatus and userRole are free text.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * A shop account (a staff member's or the owner's place in one shop), as returned on entering a shop and kept in table_account.
 */
public class Account implements Serializable {
    /**
     * This fixed version number keeps earlier serialized accounts loadable. Changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String addTime;
    private String deleteStatus;
    private String trueName;
    private String userRole;
    private String umeng_token;
    private String login_id;
    private String phoneType;
    private String user_id;
    private String status;
    /**
     * role_id and userRole are separate fields, and no setter keeps them in step, so updating one
     * leaves the other as it was.
     */
    private String role_id;
    private String regist_mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUmeng_token() {
        return umeng_token;
    }

    public void setUmeng_token(String umeng_token) {
        this.umeng_token = umeng_token;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRegist_mobile() {
        return regist_mobile;
    }

    public void setRegist_mobile(String regist_mobile) {
        this.regist_mobile = regist_mobile;
    }
}
