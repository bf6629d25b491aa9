package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;
import java.util.List;

/**
 * A user's shops: the places he holds and the invitations waiting for his answer.
 */
public class MyShopListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Station> myShopList;
    private List<Station> requestList;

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
}
