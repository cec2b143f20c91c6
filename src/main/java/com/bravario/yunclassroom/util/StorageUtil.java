package com.bravario.yunclassroom.util;

import android.os.Environment;

import java.io.File;

/**
 * Shared (external) storage: whether it is mounted and where it is.
 */
public class StorageUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The storage root, ending with a separator. */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
