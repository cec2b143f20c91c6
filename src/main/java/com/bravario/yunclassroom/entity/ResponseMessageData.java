/*
 * Response holder pairing a Message text with a data string; both stay null until their setters
 * are called, and getters return them unchanged.
 */
package com.bravario.yunclassroom.entity;

public class ResponseMessageData {
    /**
     * Message : 已收到
     * data :
     */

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
