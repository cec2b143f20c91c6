/*
 * Holds one attendance message as Serializable fields: who sent it, when, from where and with what
 * code, plus an integer state and type. Every member is a getter or setter, so the class stores
 * values and checks none of them.
 */
package com.bravario.yunclassroom.entity.message;

import java.io.Serializable;

/**
 * An "attendance" room message (StanzaMessageHandler); code is the sign-in code or distance.
 */
public class AttendanceMessageEntity implements Serializable {

    /**
     * state and type are primitive ints and read 0 when never set.
     */
    private int state;
    private int type;
    private String userId;
    private String username;
    private String head;
    /**
     * Longitude and latitude are kept as Strings, so a reader must parse them before using them as
     * coordinates.
     */
    private String longItude;
    private String latItude;
    /**
     * date is a long and reads 0 until set.
     */
    private long date;
    private String code;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLongItude() {
        return longItude;
    }

    public void setLongItude(String longItude) {
        this.longItude = longItude;
    }

    public String getLatItude() {
        return latItude;
    }

    public void setLatItude(String latItude) {
        this.latItude = latItude;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
