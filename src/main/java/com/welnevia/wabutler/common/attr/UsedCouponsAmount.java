/*
 * Declares no fields, so an instance carries nothing but its type.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * The used-coupon counts of a report.
 */
public class UsedCouponsAmount implements Serializable {
    private static final long serialVersionUID = 1L;

}
