/*
 * Describes a user's link to one shop in the same shape whether the place is held or only offered,
 * so one type fills both Station lists of MyShopListInfo. All seven fields are text, so roleId and
 * status are compared as strings such as "0". groupId ties the shop to a ManageGroupShop when the
 * shop belongs to a chain.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * One place of a user in a shop, through one shop account: roleId "0" is the owner. Also an invitation still waiting for an answer (status "0").
 */
public class Station implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The shop account the place is held through, kept apart from shopId.
     */
    private String accountId;
    private String shopId;
    private String shopName;
    private String roleId;
    private String roleName;
    private String status;
    private String groupId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
