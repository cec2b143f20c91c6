package com.bravario.yunclassroom.entity;

/**
 * A province or city of the area picker.
 */
public class AreaInfo {
    private int id;
    private String name;

    public AreaInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
