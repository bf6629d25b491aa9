package com.dorsaza.upos.sdk.cardslot;

/**
 * 读卡结果回调
 */
public interface OnCardInfoListener {
	/**
	 * @param retCode 0 成功，其他为错误码
	 * @param cardInfo 卡信息
	 */
	void onCardInfo(int retCode, CardInfoEntity cardInfo);
}
