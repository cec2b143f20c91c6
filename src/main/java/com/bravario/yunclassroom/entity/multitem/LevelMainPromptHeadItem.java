/*
 * A top-level, expandable heading for student activity prompts, which groups
 * LevelMainPromptContentItem sub-items through AbstractExpandableItem.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @ClassName: LevelMainPromptHeadItem
 * @Description: 学生活动标题
 */
public class LevelMainPromptHeadItem extends AbstractExpandableItem<LevelMainPromptContentItem> implements MultiItemEntity {
    private String promptHead;

    @Override
    public int getItemType() {
        // View type 2 differs from the catalog heading's 0, so the adapter can lay the two
        // headings out differently.
        return 2;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public String getPromptHead() {
        return promptHead;
    }

    public void setPromptHead(String promptHead) {
        this.promptHead = promptHead;
    }
}
