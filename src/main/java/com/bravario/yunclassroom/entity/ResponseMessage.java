/*
 * Response holder whose only accessors read and write the Message text, which stays null until
 * set.
 */
package com.bravario.yunclassroom.entity;

public class ResponseMessage {

    /**
     * Message : 更新成功
     * Data : 0
     */

    private String Message;
    private Integer Data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

}
