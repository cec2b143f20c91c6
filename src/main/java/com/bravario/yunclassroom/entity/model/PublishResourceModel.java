/*
 * Groups a list of ids with one classroom id, a state and a begin time, so many ids share the same
 * settings in one object. ids is null until setIds is called, and both accessors use the caller's
 * own list rather than a copy.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.List;

public class PublishResourceModel implements Serializable {

    private List<Integer> ids;
    private int classroomid;
    private int state;
    /**
     * beginTime is kept as text; no format is parsed or checked here.
     */
    private String beginTime;

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public int getClassroomid() {
        return classroomid;
    }

    public void setClassroomid(int classroomid) {
        this.classroomid = classroomid;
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
