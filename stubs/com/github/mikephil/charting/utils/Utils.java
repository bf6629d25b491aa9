/*
 * Stand-in for MPAndroidChart 2.x's Utils: init(Context) takes the screen density, by which the
 * charts turn the dp sizes they are given (line widths, circle sizes, text sizes) into pixels.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;

public class Utils {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
