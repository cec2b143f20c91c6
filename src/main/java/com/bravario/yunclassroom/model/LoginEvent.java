package com.bravario.yunclassroom.model;

/** EventBus event: the XMPP login succeeded or failed. */
public class LoginEvent {
    public final boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }
}
