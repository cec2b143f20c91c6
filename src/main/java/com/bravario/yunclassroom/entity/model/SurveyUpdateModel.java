/*
 * Holds two distinct ids, id and surveyid, plus a class id, a name, an experience value and a
 * results flag. It only stores and returns these values and validates none of them.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class SurveyUpdateModel implements Serializable {

    /**
     * id and surveyid are separate fields, so a caller must fill both; each stays 0 if left unset.
     */
    private int id;
    private int surveyid;
    private int classid;
    private String name;
    private int exp;
    private int resultsflag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSurveyid() {
        return surveyid;
    }

    public void setSurveyid(int surveyid) {
        this.surveyid = surveyid;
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
}
