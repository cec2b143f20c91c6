/*
 * Pixel sizes from the system display metrics: dp and sp converted, and the screen width.
 */
package com.bravario.yunclassroom.util;

import android.content.res.Resources;

/**
 * Converts dp and sp to pixels on this screen.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
