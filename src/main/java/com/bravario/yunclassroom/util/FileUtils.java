package com.bravario.yunclassroom.util;

import java.io.File;
import java.io.IOException;

/**
 * Creates the app's folders and files.
 */
public class FileUtils {

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** The file name in dir, created empty (with dir) when missing. */
    public static File createFile(String dir, String name) {
        createDir(dir);
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("FileUtils", "createFile " + file + ": " + e);
        }
        return file;
    }
}
