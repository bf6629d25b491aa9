/*
 * Carries a shop's whole profile as one flat bean: location, categories, opening hours, owner,
 * verification, web site, ticket options and status. Nearly everything is a string, plus one
 * nested ShopConfig. Every field but ticketUseCoupon has a getter and a setter, so a caller can
 * read a profile, change some fields and pass the same object on. Codes and their display names
 * sit side by side (province and provinceName, cateId and cateName), and setting one leaves the
 * other as it was. The class does no checking or parsing of its own.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A shop's profile, as ShopGet returns it and ShopUpdate sends it.
 */
public class Shop implements Serializable {
    /**
     * Serializing a Shop also serializes a non-null ShopConfig, which must itself be Serializable,
     * or writing fails with NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * active and the other status fields hold codes as text; this class gives them no meaning and
     * no check.
     */
    private String active;
    /**
     * addrSign is kept separately and is not derived from addr here.
     */
    private String addr;
    private String addrSign;
    /**
     * The auth fields hold the verification details: licence, card number, card photo, name and
     * status. The photo fields are strings, so they hold a reference, not the image itself.
     */
    private String authBusinessLicence;
    private String authCardNo;
    private String authCardPhoto;
    private String authName;
    private String authStatus;
    /**
     * There are three category levels, cateId, firstCateId and secondCateId, each with its own
     * name field; changing an id does not update its name.
     */
    private String cateId;
    private String cateName;
    /**
     * province, city and district hold codes paired with provinceName, cityName and districtName,
     * and each pair is set independently.
     */
    private String city;
    private String cityName;
    /**
     * The open, close and opening*Display fields are separate strings. Nothing here derives the
     * display text from the others, so a caller changing the hours must set each one.
     */
    private String closeTime;
    private String closeWeek;
    private String district;
    private String districtName;
    /**
     * dueTime is text, so comparing it with another time needs parsing by the caller.
     */
    private String dueTime;
    private String firstCateId;
    private String firstCateName;
    private String groupId;
    private String intro;
    /**
     * lat and lng are strings; parse them before use, and expect null when they were never
     * assigned.
     */
    private String lat;
    private String lng;
    private String openTime;
    private String openWeek;
    private String openingTimeDisplay;
    private String openingWeek;
    private String openingWeekDisplay;
    private String park;
    /**
     * price is text too, so no rounding or currency handling happens here.
     */
    private String price;
    private String province;
    private String provinceName;
    private String secondCateId;
    private String secondCateName;
    /**
     * The one non-String field; it is null when absent, so callers must test it before reading its
     * settings.
     */
    private ShopConfig shopConfig;
    /**
     * shopId has a setter like every other field, so nothing here keeps it fixed once read.
     */
    private String shopId;
    private String shopName;
    private String shopPhoto;
    private String shopkeeperName;
    private String shopkeeperPhone;
    private String siteId;
    private String siteKey;
    private String tel;
    /**
     * The three ticket fields are options held as text. ticketUseCoupon has a getter but no
     * setter, so it cannot be changed through this class.
     */
    private String ticketPaymoney;
    private String ticketUseCoupon;
    private String ticketWebsite;
    /**
     * useStatus and useTime are separate strings; setting one does not touch the other.
     */
    private String useStatus;
    private String useTime;
    private String wifi;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getAddr() {
        return addr;
    }

    /**
     * Setting addr leaves addrSign, lat and lng untouched, so callers must keep them consistent.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddrSign() {
        return addrSign;
    }

    public void setAddrSign(String addrSign) {
        this.addrSign = addrSign;
    }

    public String getAuthBusinessLicence() {
        return authBusinessLicence;
    }

    public void setAuthBusinessLicence(String authBusinessLicence) {
        this.authBusinessLicence = authBusinessLicence;
    }

    public String getAuthCardNo() {
        return authCardNo;
    }

    public void setAuthCardNo(String authCardNo) {
        this.authCardNo = authCardNo;
    }

    public String getAuthCardPhoto() {
        return authCardPhoto;
    }

    public void setAuthCardPhoto(String authCardPhoto) {
        this.authCardPhoto = authCardPhoto;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getCateId() {
        return cateId;
    }

    /**
     * Changes only cateId; cateName and the firstCate and secondCate fields keep their old values.
     */
    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCity() {
        return city;
    }

    /**
     * Changes only the city code. cityName and district stay as they were, so a district from the
     * old city can remain.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCloseWeek() {
        return closeWeek;
    }

    public void setCloseWeek(String closeWeek) {
        this.closeWeek = closeWeek;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public String getFirstCateId() {
        return firstCateId;
    }

    public void setFirstCateId(String firstCateId) {
        this.firstCateId = firstCateId;
    }

    public String getFirstCateName() {
        return firstCateName;
    }

    public void setFirstCateName(String firstCateName) {
        this.firstCateName = firstCateName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLat() {
        return lat;
    }

    /**
     * There is no range check: any string, empty or non-numeric, is stored as given.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenWeek() {
        return openWeek;
    }

    public void setOpenWeek(String openWeek) {
        this.openWeek = openWeek;
    }

    public String getOpeningTimeDisplay() {
        return openingTimeDisplay;
    }

    public void setOpeningTimeDisplay(String openingTimeDisplay) {
        this.openingTimeDisplay = openingTimeDisplay;
    }

    public String getOpeningWeek() {
        return openingWeek;
    }

    public void setOpeningWeek(String openingWeek) {
        this.openingWeek = openingWeek;
    }

    public String getOpeningWeekDisplay() {
        return openingWeekDisplay;
    }

    public void setOpeningWeekDisplay(String openingWeekDisplay) {
        this.openingWeekDisplay = openingWeekDisplay;
    }

    public String getPark() {
        return park;
    }

    public void setPark(String park) {
        this.park = park;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getSecondCateId() {
        return secondCateId;
    }

    public void setSecondCateId(String secondCateId) {
        this.secondCateId = secondCateId;
    }

    public String getSecondCateName() {
        return secondCateName;
    }

    public void setSecondCateName(String secondCateName) {
        this.secondCateName = secondCateName;
    }

    /**
     * Returns the same ShopConfig instance the field holds, so changes made through it change this
     * Shop.
     */
    public ShopConfig getShopConfig() {
        return shopConfig;
    }

    /**
     * Stores the reference as given, so the caller's object and this Shop share it afterwards.
     */
    public void setShopConfig(ShopConfig shopConfig) {
        this.shopConfig = shopConfig;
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

    public String getShopPhoto() {
        return shopPhoto;
    }

    public void setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
    }

    public String getShopkeeperName() {
        return shopkeeperName;
    }

    public void setShopkeeperName(String shopkeeperName) {
        this.shopkeeperName = shopkeeperName;
    }

    public String getShopkeeperPhone() {
        return shopkeeperPhone;
    }

    public void setShopkeeperPhone(String shopkeeperPhone) {
        this.shopkeeperPhone = shopkeeperPhone;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public void setSiteKey(String siteKey) {
        this.siteKey = siteKey;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTicketPaymoney() {
        return ticketPaymoney;
    }

    /**
     * Stored as text with no check that it is numeric.
     */
    public void setTicketPaymoney(String ticketPaymoney) {
        this.ticketPaymoney = ticketPaymoney;
    }

    public String getTicketUseCoupon() {
        return ticketUseCoupon;
    }

    public String getTicketWebsite() {
        return ticketWebsite;
    }

    public void setTicketWebsite(String ticketWebsite) {
        this.ticketWebsite = ticketWebsite;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }
}
