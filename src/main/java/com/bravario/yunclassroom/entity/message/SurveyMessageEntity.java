/*
 * Holds one survey message as plain fields: state, a String type, sender id, name and head URL,
 * coordinates, send time and activity id. Each member only stores or returns a value.
 */
package com.bravario.yunclassroom.entity.message;

/**
 * A "survey" room message: state 1 started, 0 ended.
 */
public class SurveyMessageEntity {

    /**
     * Primitive, so a survey message whose state was never set reads 0, the same as ended.
     */
    private int state;
    private String type;
    private String userid;
    private String username;
    private String headurl;
    /**
     * Spelled longitude, latitude and sendtime here, unlike longItude, latItude and date on the
     * other room messages, so code reading several kinds cannot share one accessor name.
     */
    private String longitude;
    private String latitude;
    private long sendtime;
    /**
     * actid reads 0 until set.
     */
    private int actid;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public int getActid() {
        return actid;
    }

    public void setActid(int actid) {
        this.actid = actid;
    }
}
