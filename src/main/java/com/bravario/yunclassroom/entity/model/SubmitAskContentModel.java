/*
 * Bundles an activity id and a description with a list of QuestioningUserBean entries. The list
 * starts null and is stored and returned by reference, so a caller that edits it after setList
 * changes what this object holds.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.List;

import com.bravario.yunclassroom.entity.QuestioningUserBean;

public class SubmitAskContentModel implements Serializable {

    private int activityid;
    private String description;
    private List<QuestioningUserBean> list;

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<QuestioningUserBean> getList() {
        return list;
    }

    public void setList(List<QuestioningUserBean> list) {
        this.list = list;
    }
}
