/*
 * Carries the three lists of a user's shop page in one Serializable object, so the whole result
 * can be put into an Intent or Bundle.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;
import java.util.List;

/**
 * A user's shops: the places he holds, the invitations waiting for his answer and the chain-store
 * groups he manages (MyShopListInfoActivity shows these through ChainStoreAdapter).
 */
public class MyShopListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Held places and pending invitations share the Station type; only the list they sit in tells
     * them apart.
     */
    private List<Station> myShopList;
    private List<Station> requestList;
    /**
     * Every list is null until its setter runs, so readers must check for null as well as for
     * empty.
     */
    private List<ManageGroupShop> manageGroupList;

    public List<Station> getMyShopList() {
        return myShopList;
    }

    public void setMyShopList(List<Station> myShopList) {
        this.myShopList = myShopList;
    }

    public List<Station> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<Station> requestList) {
        this.requestList = requestList;
    }

    public List<ManageGroupShop> getManageGroupList() {
        return manageGroupList;
    }

    public void setManageGroupList(List<ManageGroupShop> manageGroupList) {
        this.manageGroupList = manageGroupList;
    }
}
