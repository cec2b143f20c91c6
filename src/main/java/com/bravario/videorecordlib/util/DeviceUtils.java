package com.bravario.videorecordlib.util;

import android.os.Build;

/**
 * Device checks for models that need camera workarounds.
 */
public class DeviceUtils {

    public static boolean isModel(String... models) {
        for (String model : models) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
