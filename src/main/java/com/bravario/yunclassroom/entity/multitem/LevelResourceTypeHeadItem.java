/*
 * An expandable, top-level heading for one resource type, which groups LevelResourceContentItem
 * sub-items through AbstractExpandableItem. It matches LevelResourceClassHeadItem field for field,
 * with typeName in place of className. It reports view type 2 instead of 0, so the adapter can
 * give it its own layout.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @ClassName: LevelResourceTypeHeadItem
 * @Description: 应用到资料项目主标题分类
 */
public class LevelResourceTypeHeadItem extends AbstractExpandableItem<LevelResourceContentItem> implements MultiItemEntity {
    private int resourceId;
    private String typeName;
    private int resourceNumber;
    private int positionFlag;
    private boolean check;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Returns an empty string in place of null, so an unset name shows as blank text rather than
     * null.
     */
    public String getTypeName() {
        return (typeName == null) ? "" : typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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
