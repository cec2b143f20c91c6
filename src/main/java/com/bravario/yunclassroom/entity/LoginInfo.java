/*
 * Holds a login reply as two strings, flag and data, with accessors only; any check of the flag
 * value is left to callers.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private String flag;
    private String data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
