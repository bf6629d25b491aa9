/*
 * A single callback reporting the outcome of printing one template.
 */
package com.dorsaza.upos.sdk.utils.printer;

/**
 * 模板转图片结果回调：图片已加入打印缓冲时为 0，失败为非 0
 */
public interface OnPrintTemplateListener {
	void onPrintTemplate(int ret);
}
