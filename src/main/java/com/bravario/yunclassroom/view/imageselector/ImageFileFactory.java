package com.bravario.yunclassroom.view.imageselector;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The file a camera shot is written to: in the given directory, or the app's pictures directory.
 */
public class ImageFileFactory {

    /** A new empty "IMG_yyyyMMddHHmmss.jpg", or null when it cannot be created. */
    public static File createImageFile(Activity activity, String filePath) {
        File dir = filePath != null ? new File(filePath) : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            File file = new File(dir, "IMG_" + MediaUtils.createFileName());
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
