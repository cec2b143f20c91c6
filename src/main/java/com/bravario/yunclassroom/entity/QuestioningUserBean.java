/*
 * Describes one user in a questioning list: string id, name, head picture and time, int flag and
 * exp, plus a selcted boolean kept per user.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class QuestioningUserBean implements Serializable {

    /**
     * userId is a String here while the member records in this package use an int userid, so
     * moving a value between them needs a conversion.
     */
    private String userId;
    private String userName;
    private String headPic;
    private String time;
    private int flag;
    private int exp;
    /**
     * selcted starts false; its getter is isSelcted, spelled the same way as the field.
     */
    private boolean selcted;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public boolean isSelcted() {
        return selcted;
    }

    public void setSelcted(boolean selcted) {
        this.selcted = selcted;
    }
}
