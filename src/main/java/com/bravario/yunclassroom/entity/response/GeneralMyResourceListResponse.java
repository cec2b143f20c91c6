/*
 * Carries a Message string and a bare list of Integer values in data.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class GeneralMyResourceListResponse implements Serializable {

    private String Message;
    /**
     * Elements are boxed Integers, so a null element throws NullPointerException when unboxed into
     * an int.
     */
    private List<Integer> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
