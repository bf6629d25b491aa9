package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A print job from the old print queue, kept in table_print_data until printed.
 */
public class PrintData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String shopId;
    private String localPrintId;
    private String printContent;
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

    public String getLocalPrintId() {
        return localPrintId;
    }

    public void setLocalPrintId(String localPrintId) {
        this.localPrintId = localPrintId;
    }

    public String getPrintContent() {
        return printContent;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }

    public String getPrintFlag() {
        return printFlag;
    }

    public void setPrintFlag(String printFlag) {
        this.printFlag = printFlag;
    }
}
