/*
 * One entry under a custom category heading, reporting view type 1 to the com.chad.library
 * adapter, while LevelResourceSortHeadItem reports 0. It implements Serializable, so it can be
 * written with Java serialization, which needs every field to be serializable. All current fields
 * are primitives, String or Integer.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * @ClassName: LevelResourceSortContentItem
 * @Description: 自定义分类内容项
 */
public class LevelResourceSortContentItem implements MultiItemEntity, Serializable {
    private String name;
    private int id;
    private int applyType;
    private int headFlag;
    private int contentFlag; //0 无内容 1有内容
    /**
     * Unlike the int fields, this is a boxed Integer, so it reads as null when never set. Unboxing
     * it into an int without a check would throw NullPointerException.
     */
    private Integer sort; //排序
    private String extension;
    private boolean isheadItem;


    @Override
    public int getItemType() {
        return 1;
    }

    public int getHeadFlag() {
        return headFlag;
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
