/*
 * Holds one questioning message: sender, place and time, the activity id, a limit count, and a
 * list of QuestioningUserBean users. All members are getters and setters. Unlike the attendance
 * message it does not implement Serializable, so it cannot go through Java serialization as it
 * stands.
 */
package com.bravario.yunclassroom.entity.message;

import com.bravario.yunclassroom.entity.QuestioningUserBean;
import java.util.ArrayList;

/**
 * A "questioning" room message; states 3 and 4 carry the listed users.
 */
public class QusetioningMessageEntity {

    private int state;
    private int type;
    private String userId;
    private String username;
    private String headurl;
    private String longItude;
    private String latItude;
    private long date;
    /**
     * actid is a primitive int and reads 0 until set.
     */
    private int actid;
    /**
     * limitcount is a String here, while the ask models hold it as an int, so a conversion is
     * needed between the two.
     */
    private String limitcount;
    /**
     * Null until set. The getter returns the stored list itself, so a caller that changes it
     * changes this message's list.
     */
    private ArrayList<QuestioningUserBean> questioningUserBeen;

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

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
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

    public int getActid() {
        return actid;
    }

    public void setActid(int actid) {
        this.actid = actid;
    }

    public String getLimitcount() {
        return limitcount;
    }

    public void setLimitcount(String limitcount) {
        this.limitcount = limitcount;
    }

    public ArrayList<QuestioningUserBean> getQuestioningUserBeen() {
        return questioningUserBeen;
    }

    public void setQuestioningUserBeen(ArrayList<QuestioningUserBean> questioningUserBeen) {
        this.questioningUserBeen = questioningUserBeen;
    }
}
