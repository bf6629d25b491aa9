/*
 * Each card type is a constant carrying a string that toString returns instead of the constant
 * name. All constants use their own name except INDUSTRYCARD, whose string comes from
 * IccCardTypes.CARD_TYPE_INDUSTRY. checkReadParams treats MAG_CARD apart from every other type.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardTypes;

public enum CardTypeEnum implements ManagedModule {
	/**
	 * 磁条卡
	 */
	MAG_CARD("MAG_CARD"),
	/**
	 * AT24CXX
	 */
	AT24CXX("AT24CXX"),
	/**
	 * AT88SC102
	 */
	AT88SC102("AT88SC102"),
	/**
	 * AT88SC1604
	 */
	AT88SC1604("AT88SC1604"),
	/**
	 * AT88SC1608
	 */
	AT88SC1608("AT88SC1608"),
	/**
	 * CPUCARD
	 */
	CPUCARD("CPUCARD"),
	/**
	 * SLE44X2
	 */
	SLE44X2("SLE44X2"),
	/**
	 * SLE44X8
	 */
	SLE44X8("SLE44X8"),
	/**
	 * M1CARD
	 */
	M1CARD("M1CARD"),
	/**
	 * FELICA
	 */
	FELICA("FELICA"),
	INDUSTRYCARD(IccCardTypes.CARD_TYPE_INDUSTRY),
	/**
	 * 出现此类型时，需要对芯片卡和磁道卡进行兼容性操作
	 */
	FALL_BACK("FALL_BACK");
	private String mType;

	private CardTypeEnum(String type) {
		mType = type;
	}

	/**
	 * toString returns mType, not name(), so INDUSTRYCARD's text follows the external constant.
	 */
	@Override
	public String toString() {
		return mType;
	}

}
