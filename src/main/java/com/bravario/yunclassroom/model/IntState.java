package com.bravario.yunclassroom.model;

/** EventBus event carrying a level (0, 1, an activity type, 101). */
public class IntState {
    private final int level;

    public IntState(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
