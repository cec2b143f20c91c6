/*
 * Models a user lookup result: an integer flag beside a nested DataBean that holds the user's
 * fields, each reached through plain getters and setters. Both the outer class and DataBean
 * implement Serializable, so the whole object graph can go through Java serialization; DataBean
 * has to stay Serializable for that to keep working.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int flag;
    /**
     * Null until setData is called, so callers must check it before reading any user field.
     */
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String error_tips;
        /**
         * userid is a primitive int, so a missing value reads as 0, while the String fields beside
         * it read as null.
         */
        private int userid;
        private String username;
        private String eusername;
        private String usertype;
        private String headpic_small;

        public String getError_tips() {
            return error_tips;
        }

        public void setError_tips(String error_tips) {
            this.error_tips = error_tips;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEusername() {
            return eusername;
        }

        public void setEusername(String eusername) {
            this.eusername = eusername;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getHeadpic_small() {
            return headpic_small;
        }

        public void setHeadpic_small(String headpic_small) {
            this.headpic_small = headpic_small;
        }
    }
}
