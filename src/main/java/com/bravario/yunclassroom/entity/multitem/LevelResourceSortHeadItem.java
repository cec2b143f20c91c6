/*
 * An expandable, top-level custom category heading whose sub-items are
 * LevelResourceSortContentItem entries. It reports view type 0 and level 0 to the com.chad.library
 * adapter. Unlike its content items, it is not Serializable.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * @ClassName: LevelResourceSortHeadItem
 * @Description: 自定义分类主标题
 */
public class LevelResourceSortHeadItem extends AbstractExpandableItem<LevelResourceSortContentItem> implements MultiItemEntity {
    private String name;
    private int id;
    private int applyType;
    private int headFlag;
    private boolean isheadItem;
    /**
     * This list is separate from the sub-items kept by AbstractExpandableItem, and nothing here
     * copies one into the other. Filling fileList alone therefore does not give the heading
     * expandable children.
     */
    private List<LevelResourceSortContentItem> fileList;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public int getHeadFlag() {
        return headFlag;
    }

    public void setHeadFlag(int headFlag) {
        this.headFlag = headFlag;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public boolean isIsheadItem() {
        return isheadItem;
    }

    public void setIsheadItem(boolean isheadItem) {
        this.isheadItem = isheadItem;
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

    public List<LevelResourceSortContentItem> getFileList() {
        return fileList;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getFileList.
     */
    public void setFileList(List<LevelResourceSortContentItem> fileList) {
        this.fileList = fileList;
    }
}
