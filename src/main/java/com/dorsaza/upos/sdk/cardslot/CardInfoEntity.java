/*
 * Mutable result of one card read, filled through setters; every field stays null until it is set.
 */
package com.dorsaza.upos.sdk.cardslot;

/**
 * 卡信息：卡类型、卡槽、磁道数据及其校验结果、卡号
 */
public class CardInfoEntity {
	private CardTypeEnum acturalEnterType;
	private CardSlotTypeEnum mSlotType;
	private String tk1;
	/**
	 * Each track string has its own LrcEnum result, so a track can be present yet marked NOT_PASS
	 * or NOT_VERIFY.
	 */
	private LrcEnum tk1ValidResult;
	private String tk2;
	private LrcEnum tk2ValidResult;
	private String tk3;
	private LrcEnum tk3ValidResult;
	/**
	 * cardNo is stored apart from the track strings; nothing here derives it from tk2 or the other
	 * tracks.
	 */
	private String cardNo;

	public CardTypeEnum getActuralEnterType() {
		return acturalEnterType;
	}

	public void setActuralEnterType(CardTypeEnum acturalEnterType) {
		this.acturalEnterType = acturalEnterType;
	}

	/**
	 * The accessor names keep the field's m prefix, as getmSlotType and setmSlotType.
	 */
	public CardSlotTypeEnum getmSlotType() {
		return mSlotType;
	}

	public void setmSlotType(CardSlotTypeEnum mSlotType) {
		this.mSlotType = mSlotType;
	}

	public String getTk1() {
		return tk1;
	}

	public void setTk1(String tk1) {
		this.tk1 = tk1;
	}

	public LrcEnum getTk1ValidResult() {
		return tk1ValidResult;
	}

	public void setTk1ValidResult(LrcEnum tk1ValidResult) {
		this.tk1ValidResult = tk1ValidResult;
	}

	public String getTk2() {
		return tk2;
	}

	public void setTk2(String tk2) {
		this.tk2 = tk2;
	}

	public LrcEnum getTk2ValidResult() {
		return tk2ValidResult;
	}

	public void setTk2ValidResult(LrcEnum tk2ValidResult) {
		this.tk2ValidResult = tk2ValidResult;
	}

	public String getTk3() {
		return tk3;
	}

	public void setTk3(String tk3) {
		this.tk3 = tk3;
	}

	public LrcEnum getTk3ValidResult() {
		return tk3ValidResult;
	}

	public void setTk3ValidResult(LrcEnum tk3ValidResult) {
		this.tk3ValidResult = tk3ValidResult;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
