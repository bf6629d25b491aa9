/*
 * Holds one managed chain-store group as three text fields, as listed in
 * MyShopListInfo.manageGroupList; groupId is the value a Station's groupId matches.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * A chain (group) of shops the user manages, with the number of its shops.
 */
public class ManageGroupShop implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    /**
     * The shop count is kept as text, so it must be parsed before any arithmetic, and it is null
     * until set.
     */
    private String shopNum;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getShopNum() {
        return shopNum;
    }

    public void setShopNum(String shopNum) {
        this.shopNum = shopNum;
    }
}
