/*
 * A list row of view type 3 that carries only a prompt text, so it can share a multi-type list
 * with content rows that use other types.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class LevelMainPromptContentItem implements MultiItemEntity, Serializable {

    private String prompt;

    @Override
    public int getItemType() {
        return 3;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
