/*
 * Lets a job be built field by field through setters. id, printContent and printFlag can also be
 * read back, but localPrintId and shopId are write-only here, with no getter.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One print job kept in the local database until it is printed.
 */
public class PrintData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String printContent;
    /**
     * printFlag is a string whose values this class neither defines nor checks.
     */
    private String printFlag;
    private String localPrintId;
    private String shopId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setLocalPrintId(String localPrintId) {
        this.localPrintId = localPrintId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
