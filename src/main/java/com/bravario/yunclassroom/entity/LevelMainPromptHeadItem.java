/*
 * Groups LevelMainPromptContentItem children under a header holding prompt text, expandable and
 * collapsible through AbstractExpandableItem.
 */
package com.bravario.yunclassroom.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LevelMainPromptHeadItem extends AbstractExpandableItem<LevelMainPromptContentItem> implements MultiItemEntity {
    private String promptHead;

    public String getPromptHead() {
        return promptHead;
    }

    public void setPromptHead(String promptHead) {
        this.promptHead = promptHead;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * View type 2 keeps this header's layout separate from the type-0 title header and the type-1
     * activity records.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
