/*
 * Holds a reply with a text message and one nested record for a class: ids of the record and its
 * owner, owner names, c_courseid, c_coursetype and c_coursename, a coursename, a schoolclassname
 * string with a list of schoolclassid values, a cover string, an int classhour, an invitecode
 * string, an int joinstate and a desc string. Its name does not end in Response like its siblings,
 * but it has the same shape of Message plus data with plain accessors. Setters store values as
 * given and getters return them without copying or checking.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class ClassroomGetById implements Serializable {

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

        private int id;
        private int userid;
        private String username;
        private String eusername;
        /**
         * Underscore names are kept in both fields and accessors, so JavaBeans introspection
         * reports properties named c_courseid, c_coursetype and c_coursename.
         */
        private int c_courseid;
        private int c_coursetype;
        /**
         * c_coursename and coursename are separate strings; neither is filled from the other.
         */
        private String c_coursename;
        private String coursename;
        private String schoolclassname;
        /**
         * A list of Integer ids sits beside a single schoolclassname string; no code here splits
         * the name or pairs it with the ids, so the list length and the name need not match, and a
         * null element throws NullPointerException when unboxed to int.
         */
        private List<Integer> schoolclassid;
        private String cover;
        private int classhour;
        /**
         * Kept as a string, so leading zeros or letters survive; no format is checked.
         */
        private String invitecode;
        private int joinstate;
        /**
         * Plain text with no length or content check.
         */
        private String desc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getC_courseid() {
            return c_courseid;
        }

        public void setC_courseid(int c_courseid) {
            this.c_courseid = c_courseid;
        }

        public int getC_coursetype() {
            return c_coursetype;
        }

        public void setC_coursetype(int c_coursetype) {
            this.c_coursetype = c_coursetype;
        }

        public String getC_coursename() {
            return c_coursename;
        }

        public void setC_coursename(String c_coursename) {
            this.c_coursename = c_coursename;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getSchoolclassname() {
            return schoolclassname;
        }

        public void setSchoolclassname(String schoolclassname) {
            this.schoolclassname = schoolclassname;
        }

        public List<Integer> getSchoolclassid() {
            return schoolclassid;
        }

        public void setSchoolclassid(List<Integer> schoolclassid) {
            this.schoolclassid = schoolclassid;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getClasshour() {
            return classhour;
        }

        public void setClasshour(int classhour) {
            this.classhour = classhour;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }

        public int getJoinstate() {
            return joinstate;
        }

        public void setJoinstate(int joinstate) {
            this.joinstate = joinstate;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
