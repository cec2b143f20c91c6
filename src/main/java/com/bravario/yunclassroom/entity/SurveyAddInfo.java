/*
 * Serializable survey record carrying a name, class and survey ids, a survey payload, exp and
 * resultsflag values, plus type and classroomid fields not shown in the sample above. All
 * accessors store and return raw values, so ints read 0 until set.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class SurveyAddInfo implements Serializable{

    /**
     * name : Message
     * classid : 0
     * surveyid : 0
     * surveydata : {}
     * exp : 0
     * resultsflag : 0
     */

    private String name;
    private int classid;
    private int surveyid;
    /**
     * SurveydataBean is Serializable, so this object can be serialized
     * whether or not surveydata is null.
     */
    private SurveydataBean surveydata;
    private int exp;
    private int resultsflag;
    /**
     * type and classroomid sit outside the sample fields; they are read and written only through
     * their own accessors.
     */
    private int type;
    private int classroomid;

    public int getClassroomid() {
        return classroomid;
    }

    public void setClassroomid(int classroomid) {
        this.classroomid = classroomid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSurveyid() {
        return surveyid;
    }

    public void setSurveyid(int surveyid) {
        this.surveyid = surveyid;
    }

    public SurveydataBean getSurveydata() {
        return surveydata;
    }

    public void setSurveydata(SurveydataBean surveydata) {
        this.surveydata = surveydata;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getResultsflag() {
        return resultsflag;
    }

    public void setResultsflag(int resultsflag) {
        this.resultsflag = resultsflag;
    }

    /**
     * Has no fields, so a serialized SurveyAddInfo carries only this object's class and no survey
     * content.
     */
    public static class SurveydataBean implements Serializable {
    }
}
