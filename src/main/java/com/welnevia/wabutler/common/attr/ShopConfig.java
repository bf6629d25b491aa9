/*
 * Declares no fields yet, so a serialized instance carries only its class and version number.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A shop's configuration, kept with the shop in the local database.
 */
public class ShopConfig implements Serializable {
    private static final long serialVersionUID = 1L;

}
