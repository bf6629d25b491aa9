/*
 * Holds one goods entry as a serializable bean with many String fields and read-only accessors.
 * Only description, price, ticketForBuy and type can change after it is filled. Up to five large
 * images and one small image sit in separate fields rather than a list, so code that shows them
 * checks each of bigImage to bigImage5 in turn for null. Dates, amounts and flags are all text and
 * are never validated here.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One of a shop's goods: a coupon, a ticket or an adoption goods.
 */
public class ShopGoods implements Serializable {
    /**
     * This fixed version number keeps earlier serialized goods loadable. Changing it breaks
     * deserialization of them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The five big image slots are independent. A null in one does not mean the later ones are
     * empty, since nothing here keeps them in order.
     */
    private String bigImage;
    private String bigImage2;
    private String bigImage3;
    private String bigImage4;
    private String bigImage5;
    private String buyerMobile;
    private String couponReceivedAmount;
    private String description;
    private String distributionFlag;
    private String gesturePassword;
    /**
     * A primitive int, so an entry filled without an id reads 0 rather than null.
     */
    private int id;
    private String limitFlag;
    private String name;
    private String oneUserUseFlag;
    private String price;
    private String quantity;
    private String saleNum;
    private String shopId;
    private String smallImage;
    private String status;
    private String ticketForBuy;
    private String type;
    private String useDateEnd;
    private String useDateStart;
    private String val;
    private String validMonths;

    public String getBigImage() {
        return bigImage;
    }

    public String getBigImage2() {
        return bigImage2;
    }

    public String getBigImage3() {
        return bigImage3;
    }

    public String getBigImage4() {
        return bigImage4;
    }

    public String getBigImage5() {
        return bigImage5;
    }

    public String getBuyerMobile() {
        return buyerMobile;
    }

    public String getCouponReceivedAmount() {
        return couponReceivedAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistributionFlag() {
        return distributionFlag;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public int getId() {
        return id;
    }

    public String getLimitFlag() {
        return limitFlag;
    }

    public String getName() {
        return name;
    }

    public String getOneUserUseFlag() {
        return oneUserUseFlag;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The only price-related setter. Changing price updates neither val nor any other field.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketForBuy() {
        return ticketForBuy;
    }

    public void setTicketForBuy(String ticketForBuy) {
        this.ticketForBuy = ticketForBuy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUseDateEnd() {
        return useDateEnd;
    }

    public String getUseDateStart() {
        return useDateStart;
    }

    public String getVal() {
        return val;
    }

    public String getValidMonths() {
        return validMonths;
    }
}
