/*
 * Passed whole as a Serializable object, it holds either the picked pictures in pathList or a
 * single file in filePath, with that file's name, length, MIME type and thumbnail. Nothing here
 * enforces which set is filled for which kind.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the resource list hands the upload screen: the kind ("picture", "video", "audio" or
 * "attachment"), the picked pictures, or the one video or audio file with its name, length and thumb.
 */
public class TeacherUploadInfoModel implements Serializable {
    private String type;
    /**
     * originalImage is false unless set and is kept beside the picture list.
     */
    private boolean originalImage;
    /**
     * pathList starts as an empty list rather than null, so getPathList can be iterated before any
     * picture is added. Only setPathList(null) can make it null. The setter keeps the passed list
     * itself, not a copy, so later edits by the caller show here.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private String filePath;
    private String fileName;
    private long duration;
    private String mimeType;
    private String videoThumb;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(boolean originalImage) {
        this.originalImage = originalImage;
    }

    public ArrayList<String> getPathList() {
        return pathList;
    }

    public void setPathList(ArrayList<String> pathList) {
        this.pathList = pathList;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }
}
