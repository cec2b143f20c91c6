/*
 * Carries what one progress row needs for one file: its name, path, size text, type text,
 * thumbnail, experience value, a compress flag, bytes read so far and progress. None of these is
 * computed from another, so bytesRead and progress must each be set on their own.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

/**
 * One row of the upload progress screen; progress 0-100, 101 done, 102 failed.
 */
public class UploadResourceInfo implements Serializable {
    private int exp;
    private String fileName;
    private String filePath;
    /**
     * fileSize is text rather than a number, so it cannot be summed or compared without parsing.
     */
    private String fileSize;
    private String fileType;
    private String thumb;
    private boolean compress;
    /**
     * As a long, bytesRead holds counts above 2^31-1 (about 2 GB) without overflow.
     */
    private long bytesRead;
    /**
     * Values above 100 are status codes, not percentages. For example, a bar filled to
     * progress/100 would show 101% for a finished file, so those two codes need their own
     * handling.
     */
    private int progress;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
