/*
 * Holds the result of looking up a course by invite code: a top-level Message text and a nested
 * DataBean with the course's ids, names, cover, room, invite code, counts, states, description and
 * school-class id list. Both classes implement Serializable, so an instance can be serialized as a
 * whole together with its DataBean. Every accessor stores or returns the raw value with no checks,
 * so unset strings and objects stay null and unset ints read as 0.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class GetByInviteCodeInfo implements Serializable {

    /**
     * Message text returned beside the payload; the getter returns it as stored, so it is null
     * until set.
     */
    private String Message;
    /**
     * Course payload; null until setData is called, so callers must check it before reading course
     * fields.
     */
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

    /**
     * Static so it can be built without an enclosing GetByInviteCodeInfo; it implements
     * Serializable itself because serializing the outer object also serializes the DataBean it
     * holds.
     */
    public static class DataBean implements  Serializable{
        /**
         * c_courseid : 0
         * c_coursetype : 0
         * c_coursename :
         * id : 1
         * coursename : 课堂名称
         * schoolclassname : 枫叶
         * classhour : 8
         * ofroomid : 12
         * ofroomname : 房间名称
         * membercount : 73
         * state : 1
         * joinstate : 1
         * desc : 课堂描述课堂描述课堂描述课堂描述课堂描述
         */
        private int c_courseid;
        /**
         * Int fields start at 0, so a value of 0 cannot be told apart from one that was never set.
         */
        private int c_coursetype;
        private String c_coursename;
        private int id;
        /**
         * userid, username, cover and invitecode do not appear in the sample above; like every
         * field here they are read and written only through their plain accessors.
         */
        private int userid;
        private String username;
        private String coursename;
        private String schoolclassname;
        private String cover;
        private int classhour;
        private int ofroomid;
        private String ofroomname;
        private String invitecode;
        private int membercount;
        private int state;
        private int joinstate;
        private String desc;
        /**
         * Declared as List, so serializing a DataBean succeeds only if the list object assigned
         * here is itself Serializable.
         */
        private List<Integer> schoolclassid;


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

        public int getOfroomid() {
            return ofroomid;
        }

        public void setOfroomid(int ofroomid) {
            this.ofroomid = ofroomid;
        }

        public String getOfroomname() {
            return ofroomname;
        }

        public void setOfroomname(String ofroomname) {
            this.ofroomname = ofroomname;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }

        public int getMembercount() {
            return membercount;
        }

        public void setMembercount(int membercount) {
            this.membercount = membercount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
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

        /**
         * Returns the stored list itself, so changes made through it also change this bean.
         */
        public List<Integer> getSchoolclassid() {
            return schoolclassid;
        }

        public void setSchoolclassid(List<Integer> schoolclassid) {
            this.schoolclassid = schoolclassid;
        }
    }
}
