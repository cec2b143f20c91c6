package com.bravario.yunclassroom.view.wheelselector;

import android.content.Context;

/**
 * Screen size for the wheel dialogs.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
