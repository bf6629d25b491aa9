/*
 * Holds one print job as six text fields that are null until set; the class checks none of their
 * values.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * A print job received from the cloud print queue for one device, kept in table_print_data_new until printed.
 */
public class PrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The job's own id, kept apart from shopId; as a String it must be compared with equals, not
     * ==.
     */
    private String id;
    private String shopId;
    private String printDevice;
    /**
     * The lines to print, marked up with the tags PrintUtils reads, such as <center> or <QR>.
     */
    private String printContent;
    private String deviceType;
    /**
     * Kept as text like the other fields, so any state it carries must be compared as a string,
     * not as a number.
     */
    private String printFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPrintDevice() {
        return printDevice;
    }

    public void setPrintDevice(String printDevice) {
        this.printDevice = printDevice;
    }

    public String getPrintContent() {
        return printContent;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPrintFlag() {
        return printFlag;
    }

    public void setPrintFlag(String printFlag) {
        this.printFlag = printFlag;
    }
}
