/*
 * A serializable bean for one coupon: its shop and coupon ids, name, sale price and face value,
 * issued, received and used counts, type, validity dates, image URLs and ids, condition text, and
 * deleted and expired flags. Its public no-arg constructor and plain getter/setter pairs let
 * callers fill and read each field one at a time. Nothing here checks values or links one field to
 * another. For example, usedAmount is never compared with amount, and dueDateEnd is not checked
 * against dueDateStart.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	
	/**
	 * A fixed serial version keeps serialized copies readable after compatible field changes.
	 * Changing it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These int constants name coupon kinds, but the type field below is a String. Nothing in this
	 * class converts between the two.
	 */
	public static final int COUPON_CASH = 1;
	public static final int COUPON_COMMODITY = 2;
	public static final int COUPON_FREE = 3;

    private String shopId;
    private String couponId;
    private String couponName;
    /**
     * Money is held as double, so sums can carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double saleMoney;
    private double parValue;
    /**
     * The count fields default to 0 when unset, so a missing value looks the same as a real zero.
     */
    private int amount;
    private int couponReceivedAmount;

	private String type;
	/**
	 * Dates are kept as raw strings. No format is parsed or checked here, and ordering them as
	 * strings only matches date order if every value has the same fixed-width format.
	 */
	private String dueDateStart;
	private String dueDateEnd;
    private String accUrl;
    private String accSmallUrl;
	private String couponCondition;
	private int usedAmount;
	/**
	 * Both flags default to false, so an unset coupon reads as neither deleted nor expired.
	 */
	private boolean deleteStatus; // 是删除: true 否则false
	private boolean expireStatus; // 过期: true 否则false

    /**
     * The id fields sit beside accUrl and accSmallUrl, and each is set on its own. Nothing keeps
     * an id and its URL in step.
     */
    private String accId;
    private String accSmallId;

	/**
	 * A new instance starts with null strings, 0 counts, 0.0 money and false flags until the
	 * setters run.
	 */
	public CouponInfo() {
		super();
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

    public double getSaleMoney() {
        return saleMoney;
    }

    public void setSaleMoney(double saleMoney) {
        this.saleMoney = saleMoney;
    }

    public double getParValue() {
        return parValue;
    }

    public void setParValue(double parValue) {
        this.parValue = parValue;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

	public int getCouponReceivedAmount() {
		return couponReceivedAmount;
	}

	public void setCouponReceivedAmount(int couponReceivedAmount) {
		this.couponReceivedAmount = couponReceivedAmount;
	}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public String getDueDateStart() {
		return dueDateStart;
	}

	public void setDueDateStart(String dueDateStart) {
		this.dueDateStart = dueDateStart;
	}

	public String getDueDateEnd() {
		return dueDateEnd;
	}

	public void setDueDateEnd(String dueDateEnd) {
		this.dueDateEnd = dueDateEnd;
	}

    public String getAccUrl() {
        return accUrl;
    }

    public void setAccUrl(String accUrl) {
        this.accUrl = accUrl;
    }

    public String getAccSmallUrl() {
        return accSmallUrl;
    }

    public void setAccSmallUrl(String accSmallUrl) {
        this.accSmallUrl = accSmallUrl;
    }

	public String getCouponCondition() {
		return couponCondition;
	}

	public void setCouponCondition(String couponCondition) {
		this.couponCondition = couponCondition;
	}

    public int getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(int usedAmount) {
        this.usedAmount = usedAmount;
    }

	public boolean isDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(boolean deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

    public boolean isExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(boolean expireStatus) {
        this.expireStatus = expireStatus;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getAccSmallId() {
        return accSmallId;
    }

    public void setAccSmallId(String accSmallId) {
        this.accSmallId = accSmallId;
    }
}
