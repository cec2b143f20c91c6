/*
 * Gathers course fields: name, id and type, a school class name with a list of class ids, a
 * class-hour count with its flag, a description and a cover string. It has no logic; each field is
 * set and read through its own accessor pair.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class PostModel implements Serializable {

    private String coursename;
    private int courseid;
    private int coursetype;
    /**
     * schoolclassname is one string while schoolclassid is a list, and nothing here keeps the two
     * matched.
     */
    private String schoolclassname;
    /**
     * The list holds Integer objects, not ints, so it may contain null; setSchoolclassid stores
     * the caller's list itself, so later changes to that list show through the model.
     */
    private List<Integer> schoolclassid;
    private int classhour;
    private int classhourflag;
    private String description;
    private String cover;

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

    public int getClasshour() {
        return classhour;
    }

    public void setClasshour(int classhour) {
        this.classhour = classhour;
    }

    public int getClasshourflag() {
        return classhourflag;
    }

    public void setClasshourflag(int classhourflag) {
        this.classhourflag = classhourflag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
