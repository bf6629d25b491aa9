package com.dorsaza.upos.sdk.modem;

/**
 * 拨号结果回调
 */
public interface OnModemDialListener {
	/**
	 * @param ret 0 拨号成功，其他为错误码
	 */
	void onConnectResult(int ret);
}
