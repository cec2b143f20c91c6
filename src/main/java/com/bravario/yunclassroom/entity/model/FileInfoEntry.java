/*
 * The constructor sets path, exp and resourceName. thumb and mimeType start null and can only be
 * filled later through their setters.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

/**
 * One file on the upload screen: its path, the experience it is worth and the name it goes up under.
 */
public class FileInfoEntry implements Serializable {
    private String path;
    private int exp;
    private String resourceName;
    /**
     * Null after construction, so a reader must allow for a missing thumbnail or MIME type.
     */
    private String thumb;
    private String mimeType;

    /**
     * Takes the three fields every entry needs; nothing here checks that path is non-null or that
     * exp is non-negative.
     */
    public FileInfoEntry(String path, int exp, String resourceName) {
        this.path = path;
        this.exp = exp;
        this.resourceName = resourceName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
