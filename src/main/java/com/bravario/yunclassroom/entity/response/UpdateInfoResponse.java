/*
 * Serializable holder for a message string and a single string data value, both stored and
 * returned unchanged.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class UpdateInfoResponse implements Serializable {

    private String Message;
    private String data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
