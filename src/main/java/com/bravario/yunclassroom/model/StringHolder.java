package com.bravario.yunclassroom.model;

/** EventBus event carrying a message for the user (e.g. signed in elsewhere). */
public class StringHolder {
    private final String message;

    public StringHolder(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
