package com.bravario.yunclassroom.model;

/** EventBus event carrying a count. */
public class IntValue {
    private final int count;

    public IntValue(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
