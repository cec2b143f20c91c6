/*
 * Holds one survey instance under a message: the DataBean names the instance and links it to a
 * class (classid, classname) and a survey (surveyid, surveyname), with exp, resultsflag, state,
 * and begin and end strings. The fields are independent, and no accessor checks a value or derives
 * one from another.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class SurveyGetInfo implements Serializable {

    private String Message;
    private DataBean data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * name and surveyname are separate fields and nothing here copies one into the other, so
         * either may be null while the other is set.
         */
        private String name;
        /**
         * classid and surveyid read 0 when unset, the same as a real id of 0.
         */
        private int classid;
        private String classname;
        private int surveyid;
        private String surveyname;
        private int exp;
        /**
         * resultsflag and state are raw ints with no checking; when unset both read 0.
         */
        private int resultsflag;
        private int state;
        /**
         * begin and end are strings with no parsing, so neither their format nor their order is
         * checked here.
         */
        private String begin;
        private String end;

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

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public int getSurveyid() {
            return surveyid;
        }

        public void setSurveyid(int surveyid) {
            this.surveyid = surveyid;
        }

        public String getSurveyname() {
            return surveyname;
        }

        public void setSurveyname(String surveyname) {
            this.surveyname = surveyname;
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

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}
