package com.dorsaza.upos.sdk.printer.template;

import com.dorsaza.upos.sdk.exception.SdkException;

import org.json.JSONObject;

/**
 * Renders a print template to a monochrome bitmap, delivered through the listener.
 */
public interface PrinterTemplate {
	/**
	 * @param text 模板文本
	 * @param data 模板数据，可以为null
	 * @param width 打印宽度，0 时为 382
	 * @param heightLimit 高度上限，0 时不限
	 * @param listener 图片回调
	 */
	void getBitmap(String text, JSONObject data, int width, int heightLimit,
			OnBitmapListener listener) throws SdkException;
}
