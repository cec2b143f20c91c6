/*
 * A top-level, expandable course catalog heading for the com.chad.library adapter, whose
 * LevelMainContentItem sub-items are held by AbstractExpandableItem.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @ClassName: LevelMainHeadItem
 * @Description: 课程目录主标题
 */
public class LevelMainHeadItem extends AbstractExpandableItem<LevelMainContentItem> implements MultiItemEntity {
    private String headTitle;

    /**
     * View type 0 picks the layout the adapter maps to 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Level 0 marks it as a top-level row.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }
}
