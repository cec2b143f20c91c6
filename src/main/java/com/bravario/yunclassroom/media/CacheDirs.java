/*
 * Chooses a base directory once in initCacheDirs, creates the app's folders under it and under the
 * cache root, and builds every folder path from that base. The path getters return null until
 * initCacheDirs has set baseDir, so it must run before any of them.
 */
package com.bravario.yunclassroom.media;

import android.content.Context;
import android.os.Environment;

import com.bravario.yunclassroom.util.FileUtils;
import com.bravario.yunclassroom.util.StorageUtil;

import java.io.File;

public class CacheDirs {
    public static final String APP_DIR_NAME = "yunclass";
    private static final String IMAGE_DIR_NAME = "image";
    private static final String DATABASE_DIR_NAME = "database";
    private static final String HTTP_CACHE_DIR_NAME = "okHttp";
    public static final String HIDDEN_DIR_NAME = "."+APP_DIR_NAME;
    private static final String AVATAR_DIR_NAME = "avatar";
    public static final String NOMEDIA_FILE_NAME = ".nomedia";
    public static String baseDir = null; // external storage dir or internal storage dir
    /**
     * Returns true when external storage was chosen; baseDir is assigned before prepareDirs
     * because the paths it creates are built from baseDir.
     */
    public static boolean initCacheDirs(Context context) {
        boolean isExternalDir = false;
        if (StorageUtil.isExternalStorageAvailable()) { // if external storage available
            baseDir = StorageUtil.getExternalStoragePath();
            isExternalDir = true;
            prepareDirs(context.getExternalCacheDir());
        } else {
            // getExternalFilesDir can return null when shared storage is not available, in which
            // case the internal files directory is used.
            File fileRoot = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (fileRoot == null) {
                fileRoot = context.getFilesDir();
            }
            baseDir = fileRoot.getAbsolutePath() + File.separator;
            prepareDirs(context.getCacheDir());
        }
        return isExternalDir;
    }

    private static void prepareDirs(File cacheRootDir) {
        // If baseDir is D/, this creates D/yunclass/, D/.yunclass/, D/.yunclass/image/ and
        // D/.yunclass/image/avatar/ holding a .nomedia file, then database and okHttp folders
        // under the cache root.
        FileUtils.createDir(getAppDir());
        FileUtils.createDir(getHiddenAppDir());
        FileUtils.createDir(getImageDir());
        FileUtils.createDir(getAvatarDir());
        FileUtils.createFile(getAvatarDir(),NOMEDIA_FILE_NAME);
        FileUtils.createDir(cacheRootDir + File.separator + DATABASE_DIR_NAME);
        FileUtils.createDir(cacheRootDir + File.separator + HTTP_CACHE_DIR_NAME);
    }

    public static String getHiddenAppDir() {
        return baseDir != null ? baseDir + HIDDEN_DIR_NAME + File.separator : null;
    }

    public static String getAppDir() {
        return baseDir != null ? baseDir + APP_DIR_NAME + File.separator : null;
    }

    public static String getImageDir() {
        return baseDir != null ? baseDir + HIDDEN_DIR_NAME + File.separator + IMAGE_DIR_NAME + File.separator : null;
    }

    public static String getAvatarDir(){
        return baseDir != null ? baseDir + HIDDEN_DIR_NAME + File.separator + IMAGE_DIR_NAME + File.separator+ AVATAR_DIR_NAME +File.separator: null;
    }

    public static String getHttpCacheDir(Context context) {
        // Returns null before initCacheDirs even though the path itself comes from the cache root,
        // not from baseDir.
        return baseDir != null ? getCacheRootDir(context) + HTTP_CACHE_DIR_NAME + File.separator : null;
    }
    public static String getCacheRootDir(Context context) {
        // Storage availability is checked again on each call, so the result can differ from the
        // choice made in initCacheDirs.
        return StorageUtil.isExternalStorageAvailable() ? context.getExternalCacheDir().getPath() + File.separator : context.getCacheDir().getPath() + File.separator;
    }
}
