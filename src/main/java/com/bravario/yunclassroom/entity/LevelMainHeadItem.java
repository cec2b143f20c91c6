/*
 * Groups LevelMainContentItem children under a titled header that AbstractExpandableItem can
 * expand and collapse in a list.
 */
package com.bravario.yunclassroom.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LevelMainHeadItem extends AbstractExpandableItem<LevelMainContentItem> implements MultiItemEntity {
    private String headTitle;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * View type 0 selects the header layout, distinct from the 1 reported by the activity content
     * records.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
