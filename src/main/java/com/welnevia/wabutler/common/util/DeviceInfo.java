/*
 * Keeps the screen size as static ints that any code can read; both are 0 until set.
 */
package com.welnevia.wabutler.common.util;

/** The screen size in pixels, recorded when the main screen starts. */
public class DeviceInfo {
	public static int width;
	public static int height;

	public static void setWidth(int w) {
		width = w;
	}

	public static void setHeight(int h) {
		height = h;
	}
}
