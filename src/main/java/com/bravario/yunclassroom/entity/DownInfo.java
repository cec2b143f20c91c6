/*
 * Serializable record of one download: type, source path, class id and resource id are fixed by
 * the constructor, while the file name is set afterwards. Every String getter returns an empty
 * string when its field is null, so callers never receive null from them.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class DownInfo implements Serializable{
    private String type;
    private  String path;
    private int classId ;
    private int resourceId;
    private String fileName;

    public DownInfo(String type,String path,int classId,int resourceId){
        this.type = type;
        this.path = path;
        this.classId = classId;
        this.resourceId = resourceId;
    }

    public String getType(){
        return type== null?"":type;
    }

    public String getPath(){
        return path== null?"":path;
    }

    public int getClassId() {
        return classId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getFileName() {
        return fileName == null?"":fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
