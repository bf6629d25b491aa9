/*
 * Three PSAM slots; each maps its number, 1 to 3, onto a reader number 3 higher.
 */
package com.dorsaza.upos.sdk.card.psam;

/**
 * PSAM 卡槽：toInt 为 PSAM 卡座号，getSlotId 为设备上该卡座的读卡器号（4 到 6）
 */
public enum CardSlot {
	PSAM1(1, 4),
	PSAM2(2, 5),
	PSAM3(3, 6);

	private int no;
	private int slotId;

	private CardSlot(int no, int slotId) {
		this.no = no;
		this.slotId = slotId;
	}

	public int toInt() {
		return no;
	}

	public int getSlotId() {
		return slotId;
	}
}
