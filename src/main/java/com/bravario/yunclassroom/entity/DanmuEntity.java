package com.bravario.yunclassroom.entity;

/**
 * One floating sign-in on the live attendance screen: who, their head picture and distance.
 */
public class DanmuEntity {

    public String name;
    public String head;
    private double distance;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setType(int type) {
        this.type = type;
    }
}
