/*
 * Static string helpers for the app: an emptiness test that also treats the words null and
 * undefined as empty, email-prefix and digit extraction, a timestamp string, and file-name
 * splitting at the last dot. It also supplies resource type labels and a cache path for downloaded
 * word files. The file-name helpers split at the last dot, so a.tar.gz splits into a.tar and gz.
 */
package com.bravario.yunclassroom.util;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.constant.AppConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关操作工具
 */
public class StringUtils {
    /**
     * 去邮箱后缀
     */
    public static String stripEmailDomain(String email) {
        // Input that isEmpty rejects, including the text null, returns null rather than an empty
        // string.
        String result = null;
        if (StringUtils.isEmpty(email)) {
            return result;
        }
        result = email;
        if (email.contains("@")) {
            String[] array = email.split("@");
            result = array[0];
        }
        return result;
    }


    /**
     * 判断字符串是否为空
     *
     * @param cs 要判断的字符串
     * @return 如果字符串为空、"null"或"undefined"，返回true，否则为false
     */
    public static boolean isEmpty(final Object cs) {
        // Each test trims first, so " NULL " and "undefined " count as empty. isBlank below only
        // treats null and whitespace as blank.
        return cs == null || cs.toString().trim().length() == 0 || "null".equalsIgnoreCase(cs.toString().trim()) || "undefined".equalsIgnoreCase(cs.toString().trim());
    }
    public static boolean isBlank(final String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }
    /**
     * to number ,only digits
     */
    public static long parseDigitsToLong(String number) {
        // only keep digits
        Pattern pattern = Pattern.compile("[^0-9]");
        // "a1-2b3" becomes "123", giving 123. Input with no digits leaves "", and Long.valueOf
        // throws NumberFormatException, as it does for more than 19 digits; null input throws at
        // matcher.
        Matcher matcher = pattern.matcher(number);
        return Long.valueOf(matcher.replaceAll("").trim());
    }
    /**
     * 当前时间戳
     *
     * @return 当前日期时间字符串加当前线程运行毫秒数
     */
    public static String currentTimestamp() {
        String strDate = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault()).format(new Date());
        // A 14-digit local yyyyMMddHHmmss string is followed directly by the current thread's
        // running milliseconds, with no separator, so the total length varies.
        return strDate + SystemClock.currentThreadTimeMillis();
    }

    public static String getExtension(String fileName) {
        String extension = "";
        if (!TextUtils.isEmpty(fileName)) {
            int lastDotPosition = fileName.lastIndexOf('.');
            // "a.tar.gz" gives "gz"; a name with no dot, an empty or null name, or a trailing dot
            // gives "".
            if (lastDotPosition > -1) {
                extension = fileName.substring(lastDotPosition + 1);
            }
        }
        return extension;
    }

    /**
     * 得到资源类型
     */
    public static String getTypeName(int type) {
        String typeName = "";
        // Codes 1 to 9 map to labels; any other code returns "".
        switch (type) {
            case 1:
                typeName = "课件";
                break;
            case 2:
                typeName = "微课";
                break;
            case 3:
                typeName = "习题";
                break;
            case 4:
                typeName = "教材";
                break;
            case 5:
                typeName = "案例";
                break;
            case 6:
                typeName = "工具";
                break;
            case 7:
                typeName = "素材";
                break;
            case 8:
                typeName = "资源包";
                break;
            case 9:
                typeName = "其他";
                break;
        }
        return typeName;
    }

    public static String getSuffixOrDefault(String fileName, String defaultSuffix) {
        // Unlike getExtension, this keeps the dot: "a.pdf" gives ".pdf", and a name with no dot
        // gives defaultSuffix. A null fileName throws.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex >= 0) {
            return fileName.substring(dotIndex);
        } else {
            return defaultSuffix;
        }
    }

    public static String getWordCachePath(String fileName, Integer id, String suffix) {
        String path;
        // With external storage mounted, the file goes under AppConstants.ROOT_PATH/word;
        // otherwise it goes under the app cache download folder. Example: "lesson.docx", id 7 and
        // ".docx" give ROOT_PATH + "/word/lesson_7.docx".
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = AppConstants.ROOT_PATH + "/word/" + StringUtils.removeExtension(fileName) + "_" + id + suffix;
        } else {
            path = YunApplication.getInstance().getCacheDir() + File.separator
                    + "/download/" + StringUtils.removeExtension(fileName) + "_" + id + suffix;
        }
        return path;
    }

    /**
     * 删除文件名后缀，获取文件名部分
     */
    public static String removeExtension(String fileName) {
        // "a.tar.gz" gives "a.tar"; a name with no dot comes back whole.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex >= 0) {
            return fileName.substring(0, dotIndex);
        } else {
            return fileName;
        }
    }

    /**
     * 获取文件名，不包含路径和后缀
     */
    public static String getFileNameWithoutExtension(String path) {
        // "/x/y/note.txt" gives "note". It throws StringIndexOutOfBoundsException when there is no
        // dot, or when the last dot comes before the last slash, as in "/a.b/c".
        return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
    }
}
