/*
 * Describes one room: its course id and name, an invite code, an ofroomid and ofroomname, a member
 * count and a state, each a plain field with accessors.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class RoomInfo implements Serializable {

    private int courseid;
    private String coursename;
    /**
     * invitecode is kept as a string, so a code like "007" keeps its leading zeros, where an int
     * field would hold 7.
     */
    private String invitecode;
    private int ofroomid;
    private String ofroomname;
    /**
     * membercount is stored as given and not derived from any list here, so it can differ from a
     * member list fetched separately.
     */
    private int membercount;
    private int state;

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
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
}
