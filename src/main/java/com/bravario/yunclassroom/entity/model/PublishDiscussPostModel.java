/*
 * Serializable holder for a discussion's classroom id, class id, name, experience value, view flag
 * and description. It does no checks: every field starts at 0 or null, and each setter stores its
 * argument as given.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class PublishDiscussPostModel implements Serializable {

    /**
     * classroomid and classid are separate ids that both default to 0 until set, and a receiver
     * cannot tell an unset id from a real id 0.
     */
    private int classroomid;
    private int classid;
    private String name;
    private int exp;
    private int viewflag;
    private String description;

    public int getClassroomid() {
        return classroomid;
    }

    public void setClassroomid(int classroomid) {
        this.classroomid = classroomid;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getViewflag() {
        return viewflag;
    }

    public void setViewflag(int viewflag) {
        this.viewflag = viewflag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
