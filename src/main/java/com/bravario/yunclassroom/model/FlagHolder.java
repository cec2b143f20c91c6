package com.bravario.yunclassroom.model;

/** EventBus event carrying the state of a show/hide switch. */
public class FlagHolder {
    public final boolean show;

    public FlagHolder(boolean show) {
        this.show = show;
    }
}
