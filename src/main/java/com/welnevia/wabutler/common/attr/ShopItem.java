/*
 * Holds a shop's id, name and bound flag. copy() gives a separate instance, so toggling
 * is_bindshop on the copy leaves the original untouched.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A shop of the account's web shop, as ShopListGet lists them.
 */
public class ShopItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shop_id;
    private String shop_name;
    private boolean is_bindshop;

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public boolean isIs_bindshop() {
        return is_bindshop;
    }

    public void setIs_bindshop(boolean is_bindshop) {
        this.is_bindshop = is_bindshop;
    }

    /**
     * Copies field by field. The Strings are shared, but String cannot change, so neither copy can
     * alter the other's id or name; the boolean is copied by value.
     */
    public ShopItem copy() {
        ShopItem item = new ShopItem();
        item.shop_id = shop_id;
        item.shop_name = shop_name;
        item.is_bindshop = is_bindshop;
        return item;
    }
}
