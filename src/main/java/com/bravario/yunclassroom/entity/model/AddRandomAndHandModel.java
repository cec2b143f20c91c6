/*
 * Collects the fields of a new ask entry as a Serializable bean: course and class ids, name,
 * integer type, limit count and description. Its fields match AskAddPostModel one for one, and the
 * nested ListBean has no members.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class AddRandomAndHandModel implements Serializable {

    private int classroomid;
    private int classid;
    private String name;
    private int type;
    /**
     * limitcount is an int and reads 0 when unset.
     */
    private int limitcount;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLimitcount() {
        return limitcount;
    }

    public void setLimitcount(int limitcount) {
        this.limitcount = limitcount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A picked student's row; AskByHandActivity only declares a field of it. */
    public static class ListBean implements Serializable {
    }
}
