/*
 * Carries a single user name as a Serializable bean with one getter and one setter.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class UserData implements Serializable {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
