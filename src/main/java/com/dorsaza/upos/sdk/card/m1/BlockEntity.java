/*
 * Pairs a block number with its data array; both can be replaced through setters, and the array is
 * held by reference.
 */
package com.dorsaza.upos.sdk.card.m1;

/**
 * M1 数据块：块号和块数据（读块时为接收缓冲区）
 */
public class BlockEntity {
	private int blkNo;
	private byte[] blkData;

	public BlockEntity(int blkNo, byte[] blkData) {
		this.blkNo = blkNo;
		this.blkData = blkData;
	}

	public int getBlkNo() {
		return blkNo;
	}

	public void setBlkNo(int blkNo) {
		this.blkNo = blkNo;
	}

	public byte[] getBlkData() {
		return blkData;
	}

	public void setBlkData(byte[] blkData) {
		this.blkData = blkData;
	}
}
