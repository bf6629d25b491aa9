/*
 * Declares no fields, so instances carry no data beyond their type.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A trade type, as TradeTypeListGet lists them.
 */
public class TradeType implements Serializable {
    private static final long serialVersionUID = 1L;

}
