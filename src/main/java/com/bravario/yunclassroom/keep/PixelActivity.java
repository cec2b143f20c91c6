/*
 * Shrinks its own window to a single pixel at the top-left corner of the screen, then registers
 * the instance with KeepLiveManager so that manager holds a reference to it.
 */
package com.bravario.yunclassroom.keep;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 1像素activity：锁屏时由KeepLiveManager打开，解锁时关闭
 */
public class PixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // START|TOP gravity makes x = 0 and y = 0 the top-left corner, and width and height of 1
        // leave a one-pixel window.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        KeepLiveManager.getInstance().setActivity(this);
    }
}
