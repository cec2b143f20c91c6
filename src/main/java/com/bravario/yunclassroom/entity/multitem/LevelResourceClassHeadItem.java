/*
 * An expandable, top-level heading for one class in an apply-to-class list, which groups
 * LevelResourceContentItem sub-items through AbstractExpandableItem and carries a boolean check
 * flag. It reports view type 0, while LevelResourceTypeHeadItem, which has the same child type,
 * reports 2.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @ClassName: LevelResourceClassHeadItem
 * @Description: 应用到班级主标题分类
 */
public class LevelResourceClassHeadItem extends AbstractExpandableItem<LevelResourceContentItem> implements MultiItemEntity {
    private int resourceId;
    private String className;
    private int resourceNumber;
    private int positionFlag;
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean check;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Never returns null: an unset or null className comes back as an empty string, so callers can
     * put it into text without a null check.
     */
    public String getClassName() {
        return (className == null) ? "" : className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getResourceNumber() {
        return resourceNumber;
    }

    public void setResourceNumber(int resourceNumber) {
        this.resourceNumber = resourceNumber;
    }

    public int getPositionFlag() {
        return positionFlag;
    }

    public void setPositionFlag(int positionFlag) {
        this.positionFlag = positionFlag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
