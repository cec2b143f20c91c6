/*
 * File helpers for storage, sharing and cache screens. Reads and writes use plain streams and do
 * not throw on failure: they print the stack trace or swallow the error, then return null, false,
 * an empty string or -1. getMimeType feeds both shareFile and openFile. Those two build an intent
 * with a FileProvider content URI on Android N and later, or a raw file URI before that. The size
 * helpers return -1 for a missing target, which the formatting wrappers turn into an empty string.
 * The delete helpers recurse through subdirectories because a directory can only be deleted once
 * it is empty.
 */
package com.bravario.yunclassroom.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.bravario.yunclassroom.constant.AppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

public class FileOpenUtils {

    /**
     * Stores the string with Java serialization, so res.txt at the external storage root holds a
     * serialized String object, not plain text, and must be read back with ObjectInputStream.
     * Nothing happens when external storage is not mounted, and any failure is swallowed.
     */
    public static void saveSerialized(String content) {
        FileOutputStream fos;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = Environment.getExternalStorageDirectory();
                File jsonFilePath = new File(file, "res.txt");
                if (!jsonFilePath.exists()) {
                    jsonFilePath.createNewFile();
                }

                try {
                    fos = new FileOutputStream(jsonFilePath);
                    try {
                        ObjectOutputStream oos = new ObjectOutputStream(fos);
                        oos.writeObject(content);
                        // ObjectOutputStream buffers internally; push the data out before closing the file
                        oos.flush();
                    } finally {
                        // Closing in finally releases the file even when writeObject throws.
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 使用assets获得文件内容的字符串
     */
    public static String readAsset(Context context, String url) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    manager.open(url)));
            try {
                String line;
                // readLine strips line terminators and they are not added back, so an asset "a\nb"
                // comes back as "ab". On a read error, the text gathered so far, possibly empty,
                // is returned.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


    public static byte[] readFileBytes(String pathName) {
        // Stays null when the file is missing or unreadable, so callers must check for null.
        byte[] bytes = null;
        try {

            File file = new File(pathName);

            FileInputStream fis = new FileInputStream(file);

            ByteArrayOutputStream bos = new ByteArrayOutputStream(512);

            byte[] b = new byte[512];

            int length = 0;

            try {
                // Copies in 512-byte blocks until read returns -1. Each write uses only the count
                // actually read, since a block can be partial.
                while ((length = fis.read(b)) != -1) {
                    bos.write(b, 0, length);
                }
            } finally {
                fis.close();
            }
            bos.flush();

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            bos.close();

            bytes = bos.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;

    }

    public static void writeBytesIfEmpty(byte[] bytePackage, String pathName) {

        BufferedOutputStream bos = null;

        FileOutputStream fos = null;

        try {
            File file = new File(pathName);
            // A missing file also has length 0, so it is created and written. Only a file that
            // already has content is left untouched.
            if (file.length() > 0) {
                return;
            }
            fos = new FileOutputStream(file);

            bos = new BufferedOutputStream(fos);

            bos.write(bytePackage);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // Closing the buffered stream flushes its buffer into fos and closes fos as well.
            if (bos != null) {

                try {

                    bos.flush();

                    bos.close();

                } catch (IOException e1) {

                    e1.printStackTrace();

                }

            }

            if (fos != null) {

                try {

                    fos.flush();

                    fos.close();

                } catch (IOException e1) {

                    e1.printStackTrace();

                }

            }

        }

    }

    public static String getFileName(String filePath) {
        // Returns everything after the last '/', or the whole string when there is none;
        // "docs/a.pdf" gives "a.pdf".
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public static String getFileExtension(String fileName) {
        String extension = "";

        if (!TextUtils.isEmpty(fileName)) {
            int i = fileName.lastIndexOf('.');

            if (i > -1) {
                // The extension keeps its dot, so "x.tar.gz" gives ".gz". A name with no dot, or
                // an empty or null name, gives "".
                extension = fileName.substring(i);
            }
        }
        return extension;
    }

    /**
     * Copies oldFile into newFile, with the destination as the first argument, overwriting
     * newFile. Returns false when the source does not exist or any I/O step fails.
     */
    public static boolean copyFile(File newFile, File oldFile) {
        boolean success = false;
        if (oldFile.exists()) {
            try {
                BufferedInputStream reader = new BufferedInputStream(
                        new FileInputStream(oldFile));
                try {
                    BufferedOutputStream writer = new BufferedOutputStream(
                            new FileOutputStream(newFile));
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, length);
                        }
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } finally {
                    reader.close();
                }

                // Reached only after both streams have closed without an exception.
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    public static void shareText(Context context, String titile,
                                 String shareText, String shareSubject) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity,
        // such as the application.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // An empty subject is left off the intent.
        if (shareSubject != null && !TextUtils.isEmpty(shareSubject)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        }
        if (titile != null && !TextUtils.isEmpty(titile)) {
            sendIntent.putExtra(Intent.EXTRA_TITLE, titile);
        }
        sendIntent.putExtra(Intent.EXTRA_TITLE, titile);
        try {
            // createChooser shows the picker every time instead of reusing a default app. If
            // launching fails, a toast reports it.
            context.startActivity(Intent.createChooser(
                    sendIntent, "分享链接"));
        } catch (Exception e) {
            ToastUtils.showToast(context, "分享失败");
            e.printStackTrace();
        }
    }

    public static void shareFile(Context context, File file, String fileName) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        // The MIME type comes from the name argument, not from file, so both must describe the
        // same kind of file.
        String mimetype = getMimeType(fileName);
        shareIntent.setType(mimetype);
        Log.e("sharetype++++", mimetype + "");
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //由文件得到uri
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.bravario.yunclassroom.provider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
        } catch (Exception e) {
            ToastUtils.showToast(context, "分享失败");
            e.printStackTrace();
        }
    }

    public static String getMimeType(String filePath) {
        String type = "*/*";
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }

        // The extension is lowercased with its dot, so "Report.PDF" gives ".pdf", matching the
        // first column of MIME_TYPES.
        String end = filePath.substring(dotIndex, filePath.length()).toLowerCase();
        if (end == "")
            return type;
        for (int i = 0; i < AppConstants.MIME_TYPES.length; i++) {
            if (end.equals(AppConstants.MIME_TYPES[i][0])) {
                type = AppConstants.MIME_TYPES[i][1];
            }
        }

        return type;
    }

    public static void openFile(Context context, File file, String fileName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMimeType(fileName);

        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.bravario.yunclassroom.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        try {
            // setDataAndType is used because setData and setType each clear the other. A failure
            // such as no app handling the type is caught and shown as a toast.
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, "无法打开该格式");
            e.printStackTrace();
        }
    }

    public static byte[] readFileChunk(long offset, File file,
                                       int chunkSize) {
        // The buffer holds the full chunk size and is trimmed below if fewer bytes come back.
        byte[] fileChunk = new byte[chunkSize];
        int bytesRead;
        RandomAccessFile randomFile = null;

        long startPosition = offset;

        try {
            randomFile = new RandomAccessFile(file, "r");
            // Seeking past the end is allowed; the read then returns -1 and the method returns
            // null.
            randomFile.seek(startPosition);
            // Makes a single read call. With a 1000-byte file, offset 768 and chunkSize 512, it
            // returns 232 bytes, which are copied into a 232-byte array.
            bytesRead = randomFile.read(fileChunk);
            if (bytesRead == -1) {
                return null;
            } else if (bytesRead != chunkSize) {
                byte[] tail = new byte[bytesRead];
                System.arraycopy(fileChunk, 0, tail, 0, bytesRead);
                return tail;
            } else {
                return fileChunk;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file handle is released on every return path.
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * 获取指定目录占用大小
     *
     * @param directory 目录路径
     * @return 目录占用空间字节数
     */
    public static long getDirectorySize(String directory) {
        return getDirectorySize(new File(directory));
    }

    /**
     * 获取指定目录占用大小
     */
    public static long getDirectorySize(File directory) {
        // -1 marks a missing path or a plain file, distinct from 0 for an empty directory.
        if (!isExistingDirectory(directory))
            return -1;

        long size = 0;

        File[] files = directory.listFiles();

        // listFiles returns null when the directory cannot be listed, and that counts as size 0.
        if (files == null || files.length == 0) return size;

        for (File f : files) {
            if (f.isDirectory()) {
                // Recurses into subdirectories and adds up file lengths, so the result is the
                // total bytes of all files beneath, not disk blocks used.
                size += getDirectorySize(f);
            } else {
                size += f.length();
            }
        }

        return size;
    }

    public static String getFormattedDirectorySize(String directory) {
        File file = new File(directory);

        long sizeBytes = getDirectorySize(file);

        // A missing directory becomes "" rather than a size string.
        if (sizeBytes == -1) return "";

        return formatSize(sizeBytes);
    }

    public static boolean isExistingDirectory(File f) {
        // Equivalent to f != null && f.exists() && f.isDirectory().
        return !(f == null || !f.exists()) && f.isDirectory();
    }

    public static String getFormattedFileSize(File file) {
        long size = getFileSize(file);

        if (size == -1) return "";

        return formatSize(size);
    }

    public static long getFileSize(File file) {
        if (!isExistingFile(file)) return -1;

        return file.length();
    }

    public static String formatSize(long size) {

        // The thresholds are powers of 1024: 1024, 1048576 and 1073741824. For example, 1536 gives
        // "1.50KB" and 500 gives "500.0B". String.format uses the default locale, so the decimal
        // separator can be a comma.
        if (size < 0) {
            return "0k";
        } else if (size == 0) {
            return String.format("%dK", 0);
        } else if (size < 1024) {
            return String.format("%.1fB", (double) size);
        } else if (size < 1048576) {
            return String.format("%.2fKB", (double) size / 1024);
        } else if (size < 1073741824) {
            return String.format("%.2fMB", (double) size / 1048576);
        } else {
            return String.format("%.2fGB", (double) size / 1073741824);
        }
    }

    public static boolean isExistingFile(File f) {
        return !(f == null || !f.exists()) && f.isFile();
    }

    public static boolean clearDirectory(String directory) {
        return clearDirectory(new File(directory));
    }

    /**
     * Deletes everything inside the directory but keeps the directory itself. A missing directory
     * counts as already clear and returns true; a plain file returns false.
     */
    public static boolean clearDirectory(File directory) {
        if (directory == null) return false;

        if (!directory.exists()) return true;

        boolean result = true;

        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) return true;

            for (File f : files) {
                if (f.isFile()) {
                    result = f.delete();
                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // the remaining children in place.
                    if (!result) break;
                } else if (f.isDirectory()) {
                    result = deleteDirectory(f);
                    if (!result) break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Deletes children depth-first and the directory itself last, because File.delete only removes
     * an empty directory.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory == null) return false;

        if (!directory.exists()) return true;

        boolean result = true;

        if (directory.isDirectory()) {
            File[] files = directory.listFiles();

            if (files == null || files.length == 0) return directory.delete();

            for (File f : files) {
                if (f.isFile()) {
                    result = f.delete();
                    // Returns false on the first failure, leaving that child and any later ones in
                    // place.
                    if (!result) return false;
                } else if (f.isDirectory()) {
                    result = deleteDirectory(f);
                    if (!result) return false;
                }
            }

            result = directory.delete();
        } else {
            result = false;
        }


        return result;
    }

    public static boolean deleteFile(String file) {
        File f = new File(file);

        // Returns false for a missing path or a directory.
        return f.exists() && !f.isDirectory() && f.delete();
    }
}
