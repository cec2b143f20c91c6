/*
 * Every member is a getter or setter, so the class holds values and converts none of them. Unlike
 * most models in this package it does not implement Serializable, so it cannot go through Java
 * serialization as it stands.
 */
package com.bravario.yunclassroom.entity.model;

import java.util.List;

/**
 * The post_model part of a course copy (/api/Classroom/Copy1): the source course id, the copy's
 * fields as PostModel has them, and whether activities (activityflag) and resources (fileflag) are copied (1) or not (0).
 */
public class CopyClassroomModel {

    /**
     * id is primitive and reads 0 until set; courseid, coursetype and classhour likewise default
     * to 0.
     */
    private int id;
    private String coursename;
    private int courseid;
    private int coursetype;
    private String schoolclassname;
    /**
     * schoolclassid is a list of class ids, while schoolclassname is one String, so the two are
     * set separately and nothing here keeps them in step. The getter returns the stored list
     * itself.
     */
    private List<Integer> schoolclassid;
    /**
     * cover is a String and stays null until set.
     */
    private String cover;
    private int classhour;
    private String description;
    /**
     * activityflag and fileflag are ints, so left unset they read 0, which the class comment gives
     * as not copied.
     */
    private int activityflag;
    private int fileflag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(int coursetype) {
        this.coursetype = coursetype;
    }

    public String getSchoolclassname() {
        return schoolclassname;
    }

    public void setSchoolclassname(String schoolclassname) {
        this.schoolclassname = schoolclassname;
    }

    public List<Integer> getSchoolclassid() {
        return schoolclassid;
    }

    public void setSchoolclassid(List<Integer> schoolclassid) {
        this.schoolclassid = schoolclassid;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getActivityflag() {
        return activityflag;
    }

    public void setActivityflag(int activityflag) {
        this.activityflag = activityflag;
    }

    public int getFileflag() {
        return fileflag;
    }

    public void setFileflag(int fileflag) {
        this.fileflag = fileflag;
    }
}
