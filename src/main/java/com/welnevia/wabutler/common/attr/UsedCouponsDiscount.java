/*
 * Declares no fields yet, so an instance holds nothing but its type.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * The discounts given through used coupons.
 */
public class UsedCouponsDiscount implements Serializable {
    private static final long serialVersionUID = 1L;

}
