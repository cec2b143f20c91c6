// Stand-in for Umeng share: hands out the application context.
package com.umeng.socialize.utils;

import android.app.ActivityThread;
import android.content.Context;

public final class ContextUtil {
    private ContextUtil() {
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
