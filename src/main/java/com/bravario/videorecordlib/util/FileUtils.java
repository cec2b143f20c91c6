package com.bravario.videorecordlib.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * File helpers for the recorder's temporary clips and ffmpeg's inputs.
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Makes the parent folder and removes an old file, so ffmpeg writes the path afresh.
     */
    public static void prepareFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        file.delete();
    }

    /**
     * Writes an ffmpeg concat demuxer list (one "file '...'" line per video) to dir + name.
     */
    public static void writeConcatList(List<String> files, String dir, String name) {
        prepareFile(dir + name);
        try (FileWriter writer = new FileWriter(dir + name)) {
            for (String file : files) {
                writer.write("file '" + file + "'\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
