/*
 * Holds a reply with a text message and one nested member record: an int user id, two name
 * strings, head and student number strings, an int nickname, int exp and moocid, and moocname and
 * mooc strings. The record is a plain mutable holder whose setters store what they are given and
 * whose getters return the stored values.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class ClassMemberDetailResponse implements Serializable {

    private String Message;
    private DataBean data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int userid;
        private String username;
        /**
         * eusername and username are independent strings with no fallback between them; either may
         * be null.
         */
        private String eusername;
        private String userhead;
        private String studentno;
        /**
         * nickname is an int, not a string, so getNickname() returns 0 when unset and the field
         * cannot hold text.
         */
        private int nickname;
        private int exp;
        /**
         * moocid, moocname and mooc are separate fields; setting one leaves the others untouched,
         * so a record can carry moocid 0 with a non-null moocname.
         */
        private int moocid;
        private String moocname;
        private String mooc;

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

        public String getUserhead() {
            return userhead;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public String getStudentno() {
            return studentno;
        }

        public void setStudentno(String studentno) {
            this.studentno = studentno;
        }

        public int getNickname() {
            return nickname;
        }

        public void setNickname(int nickname) {
            this.nickname = nickname;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getMoocid() {
            return moocid;
        }

        public void setMoocid(int moocid) {
            this.moocid = moocid;
        }

        public String getMoocname() {
            return moocname;
        }

        public void setMoocname(String moocname) {
            this.moocname = moocname;
        }

        public String getMooc() {
            return mooc;
        }

        public void setMooc(String mooc) {
            this.mooc = mooc;
        }
    }
}
