/*
 * Holds one entry id with a target course id, class id and state, as a Serializable bean.
 * ForwardFileModel holds a list of ids in place of the single id here.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class ForwardActivityModel implements Serializable {

    private int id;
    private int classroomid;
    private int classid;
    /**
     * state reads 0 if it is not set.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
