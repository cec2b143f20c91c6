/*
 * Carries a course id and a new class name as a Serializable bean, with the same fields as
 * AddTypePostModel. The id is a primitive int and reads 0 until set.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class ClassroomClassAddModel implements Serializable {

    private int classroomid;
    private String name;

    public int getClassroomid() {
        return classroomid;
    }

    public void setClassroomid(int classroomid) {
        this.classroomid = classroomid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
