package com.bravario.yunclassroom.entity.message;

/**
 * Posted on the EventBus by a member list of the resource details screen: the tab it fills
 * (0 not studied, 1 studied) and the tab's new title with the count.
 */
public class TabResourceTextEntity {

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
