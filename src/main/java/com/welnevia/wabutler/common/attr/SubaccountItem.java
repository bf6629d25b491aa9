/*
 * Holds one sub-account's mobile, privilege, user and shop ids, shop name and status. Only status
 * has a setter, so a status change is the only edit this object supports.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A sub-account of an account.
 */
public class SubaccountItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mobile;
    /**
     * A single String. Nothing here splits it into parts or checks its value.
     */
    private String privilege;
    private String shop_id;
    private String shop_name;
    private String status;
    private String user_id;

    public String getMobile() {
        return mobile;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }
}
