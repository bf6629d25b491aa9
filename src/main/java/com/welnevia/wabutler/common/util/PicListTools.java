/*
 * Two static lists shared by every screen for the life of the process; they keep their items until
 * some code clears them.
 */
package com.welnevia.wabutler.common.util;

import com.welnevia.wabutler.common.attr.ImageItem;

import java.util.ArrayList;

/** The album pictures chosen so far (picSelectedList) and those picked on the open album (tempSelectedList). */
public class PicListTools {
	public static ArrayList<ImageItem> picSelectedList = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectedList = new ArrayList<ImageItem>();
}
