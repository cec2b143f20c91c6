/*
 * Carries a Message string and a primitive int in data, which reads 0 when never set, so an unset
 * value looks the same as a real 0.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class GeneralResponse implements Serializable {

    private String Message;
    private int data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
