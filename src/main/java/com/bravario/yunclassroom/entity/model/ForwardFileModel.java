/*
 * Holds a list of entry ids with a target course id, class id, state and begin time, as a
 * Serializable bean of getters and setters.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.List;

public class ForwardFileModel implements Serializable {

    /**
     * id is a List here, unlike the single int id elsewhere. It is null until set, and the getter
     * hands back the stored list itself.
     */
    private List<Integer> id;
    private int classroomid;
    private int classid;
    private int state;
    /**
     * beginTime is a String, with no format checks.
     */
    private String beginTime;

    public List<Integer> getId() {
        return id;
    }

    public void setId(List<Integer> id) {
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

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
}
