/*
 * Holds a reply whose only content is a text message and an untyped data value, which callers must
 * cast or inspect before use.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class AttendanceEndResponse implements Serializable {

    private String Message;
    private Object data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
