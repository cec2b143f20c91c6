package com.bravario.yunclassroom.entity;

/**
 * Posted on the EventBus by a survey member list: the tab it fills (0 not submitted,
 * 1 submitted) and the tab's new title with the count.
 */
public class TabTextEntity {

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
