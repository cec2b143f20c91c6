package com.bravario.yunclassroom.model;

/** EventBus event carrying one int. */
public class IntBox {
    private final int value;

    public IntBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
