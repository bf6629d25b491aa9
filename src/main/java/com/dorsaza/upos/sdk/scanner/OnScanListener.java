/*
 * Results from both scanner kinds arrive through this one interface, so all five methods must be
 * implemented even when only one kind is used.
 */
package com.dorsaza.upos.sdk.scanner;

/**
 * 扫码结果回调：设备扫码器的结果由 onScanResult 给出，内置扫码器的结果由其余方法给出
 */
public interface OnScanListener {
	/**
	 * @param ret 0 成功，其他为错误码
	 * @param code 码值的原始字节
	 */
	void onScanResult(int ret, byte[] code);

	void onSuccess(String result, String format, int extra);

	void onError(int errorCode, String message);

	void onTimeout();

	void onCancel();
}
