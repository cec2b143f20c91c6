/*
 * Collects the fields of a new entry: course and class ids, name, integer type, code, experience
 * value, coordinates, description and a list of Optional members. It is a Serializable bean. Every
 * field has a getter and a setter except list, which has only a setter.
 */
package com.bravario.yunclassroom.entity.model;

import com.bravario.yunclassroom.entity.Optional;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishAttendancePostModel implements Serializable {

    private int classroomid;
    private int classid;
    private String name;
    /**
     * type selects the kind of entry; the list comment ties type 1 to the members' states.
     */
    private int type;
    /**
     * code is a String and stays null until set.
     */
    private String code;
    private int exp;
    /**
     * latitude and longitude are doubles here, while the attendance message stores them as
     * Strings; both default to 0.0 when unset.
     */
    private double latitude;
    private double longitude;
    private String description;
    /** The members' states of a manual attendance (type 1). */
    private ArrayList<Optional> list;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the given list as it is. There is no getter, so nothing in this class returns it.
     */
    public void setList(ArrayList<Optional> list) {
        this.list = list;
    }
}
