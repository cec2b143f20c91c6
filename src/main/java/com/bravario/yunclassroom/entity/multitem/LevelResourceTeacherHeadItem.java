package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Header row (type 0, level 0) of the teacher's expandable resource list.
 */
public class LevelResourceTeacherHeadItem extends AbstractExpandableItem<LevelResourceContentItem> implements MultiItemEntity {

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
