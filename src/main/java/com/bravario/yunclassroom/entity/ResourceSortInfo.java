/*
 * Mutable row of a sortable resource list, where isheadItem and headFlag mark a heading row and
 * the remaining fields describe one resource: id, name, class id, apply type, file extension and
 * content flag. Every field is set only through its setter.
 */
package com.bravario.yunclassroom.entity;

public class ResourceSortInfo {
    /**
     * Ints such as headFlag, classId and contentFlag read 0 until their setters run.
     */
    private int headFlag;
    private boolean isheadItem;
    private int classId;
    /**
     * Integer rather than int, so it is null until setSort is called; unboxing that null into an
     * int throws NullPointerException.
     */
    private Integer sort;

    private int id;
    private String name;
    private int applyType;
    private String extension;//后缀名
    private int contentFlag;


    public int getHeadFlag() {
        return headFlag;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setHeadFlag(int headFlag) {
        this.headFlag = headFlag;
    }

    public boolean isIsheadItem() {
        return isheadItem;
    }

    public void setIsheadItem(boolean isheadItem) {
        this.isheadItem = isheadItem;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public int getContentFlag() {
        return contentFlag;
    }

    public void setContentFlag(int contentFlag) {
        this.contentFlag = contentFlag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }


    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
