/*
 * Carries a Message string and a DataBean holding two text values with no list level; getData is
 * null and both strings are null until their setters run.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class ExtendInfoResponse implements Serializable {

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
         * Spelled konwledgePoint, and the accessors follow that exact spelling, so a rename must
         * change the field, getter and setter together.
         */
        private String konwledgePoint;
        private String studyRequirement;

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
}
