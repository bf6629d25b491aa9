package com.dorsaza.upos.sdk.printer;

/**
 * 打印结果回调
 */
public interface OnPrintResultListener {
	/**
	 * @param result 0 成功，其他为打印机错误码
	 */
	void onPrintResult(int result);
}
