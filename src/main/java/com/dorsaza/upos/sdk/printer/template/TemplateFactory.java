package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

import com.dorsaza.upos.sdk.ManagedModule;

public class TemplateFactory implements ManagedModule {
	/**
	 * JS renders the template text with its data by script; NATIVE shows the text as it is.
	 */
	public enum TemplateClass {
		JS, NATIVE
	}

	/**
	 * Returns null for any TemplateClass other than JS or NATIVE; callers must check before use.
	 */
	public static PrinterTemplate createTemplate(final TemplateClass cls, final Context context) {
		PrinterTemplate printerTemplate = (PrinterTemplate) null;
		switch (cls) {
		case JS:
			printerTemplate = new JsPrinterTemplate(context);
			break;
		case NATIVE:
			printerTemplate = new NativePrinterTemplate(context);
			break;
		default:
			break;
		}
		return printerTemplate;
	}
}
