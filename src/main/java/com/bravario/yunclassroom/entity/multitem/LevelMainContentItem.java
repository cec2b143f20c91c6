/*
 * A row of view type 1 in a multi-type list that holds one course entry: course id and name,
 * school class name, cover, invite code, member count and name, activity and file counts, a type
 * and a state, alongside the ofurseId, ofroomid and ofroomname fields. It is Serializable, so the
 * row can be passed on whole. It has no expandable behaviour and sits in the list as a plain row.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class LevelMainContentItem implements MultiItemEntity, Serializable {

    private int courseId;
    private int ofurseId;
    private String courseName;
    private String schoolClassName;
    private String cover;
    /**
     * invitecode is a String, so leading zeros or letters are kept exactly as given.
     */
    private String invitecode;
    private int ofroomid;
    private String ofroomname;
    /**
     * memberCount is a number and memberName is text; they are set separately, and nothing keeps
     * them consistent with each other.
     */
    private int memberCount;
    private String memberName;
    private int activitycount;
    private int filecount;
    /**
     * type and state are data fields and have no effect on getItemType.
     */
    private int type;
    private int state;

    /**
     * Fixed at 1 for every instance, so the row's own type and state never change which layout it
     * gets; the multi-type adapter needs a layout registered for 1 to draw it.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getOfurseId() {
        return ofurseId;
    }

    public void setOfurseId(int ofurseId) {
        this.ofurseId = ofurseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSchoolClassName() {
        return schoolClassName;
    }

    public void setSchoolClassName(String schoolClassName) {
        this.schoolClassName = schoolClassName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getActivitycount() {
        return activitycount;
    }

    public void setActivitycount(int activitycount) {
        this.activitycount = activitycount;
    }

    public int getFilecount() {
        return filecount;
    }

    public void setFilecount(int filecount) {
        this.filecount = filecount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
