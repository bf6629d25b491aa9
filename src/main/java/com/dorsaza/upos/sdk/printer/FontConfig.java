/*
 * Mutable text style for printed text. The no-argument constructor keeps MIDDLE size and NOT_BOLD;
 * the other constructor takes both values as given, null included.
 */
package com.dorsaza.upos.sdk.printer;

/**
 * 打印文本字体配置，默认中号字体、不加粗
 */
public class FontConfig {
	private FontSizeEnum size = FontSizeEnum.MIDDLE;
	private BoldEnum bold = BoldEnum.NOT_BOLD;

	public FontConfig() {
	}

	public FontConfig(FontSizeEnum size, BoldEnum bold) {
		this.size = size;
		this.bold = bold;
	}

	public FontSizeEnum getSize() {
		return size;
	}

	public void setSize(FontSizeEnum size) {
		this.size = size;
	}

	public BoldEnum getBold() {
		return bold;
	}

	public void setBold(BoldEnum bold) {
		this.bold = bold;
	}
}
