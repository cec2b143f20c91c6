package com.bravario.yunclassroom.entity;

/**
 * Posted by a discussion result list page: the new title (e.g. "未发言(3)") of its tab.
 */
public class TabDiscussTextEntity {

    private int position;
    private String number;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
