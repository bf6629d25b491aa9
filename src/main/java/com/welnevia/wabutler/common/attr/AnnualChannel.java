/*
 * Declares no fields, only serialVersionUID, so it carries no data of its own.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * An annual-fee channel, as AnnualPriceGet lists them.
 */
public class AnnualChannel implements Serializable {
    private static final long serialVersionUID = 1L;

}
