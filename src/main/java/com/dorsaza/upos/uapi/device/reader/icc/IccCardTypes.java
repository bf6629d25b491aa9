/*
 * Holds card type name strings; only the industry card is defined.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

/**
 * Card type names the readers accept in searchCard and report as "CardType".
 */
public class IccCardTypes {
	public static final String CARD_TYPE_INDUSTRY = "INDUSTRYCARD";
}
