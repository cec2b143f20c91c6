/*
 * Holds an edit to a resource entry with the same fields as AddLinkPostModel, but with the entry's
 * own id where that class has the course id. Each member stores or returns a value with no checks,
 * and the class is Serializable.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class EditorResourceInfoModel implements Serializable {

    /**
     * id names the entry being edited and reads 0 until set.
     */
    private int id;
    private int classid;
    /**
     * applyType, exp and state are primitive ints and default to 0.
     */
    private int applyType;
    private String name;
    private String remark;
    private int exp;
    private int state;
    /**
     * beginTime is free text, and no format is enforced here.
     */
    private String beginTime;
    /**
     * konwledgePoint and studyRequirement are Strings that stay null until set.
     */
    private String konwledgePoint;
    private String studyRequirement;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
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

    public String getKonwledgePoint() {
        return konwledgePoint;
    }

    public void setKonwledgePoint(String konwledgePoint) {
        this.konwledgePoint = konwledgePoint;
    }

    public String getStudyRequirement() {
        return studyRequirement;
    }

    public void setStudyRequirement(String studyRequirement) {
        this.studyRequirement = studyRequirement;
    }
}
