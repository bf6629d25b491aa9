package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A shop's settings, kept as JSON in table_shop_info.
 */
public class ShopConfig implements Serializable {
    private static final long serialVersionUID = 1L;

}
