/*
 * Keeps the settings shared by the whole upload (type, applyType, class and classroom ids, state,
 * beginTime, konwledgePoint, studyRequirement) apart from the per-picture entries in list, so one
 * object describes a batch. ListBean links each entry to its file through mark. The fields only
 * store values, and nothing here checks that marks are unique or in range.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.List;

/**
 * The post_model of a picture upload (/api/File/AddPhoto): where the pictures go and, per picture, its
 * mark (its place in the upload), name and experience.
 */
public class UploadPictureModel implements Serializable {
    private int type;
    private int applyType;
    private int classid;
    private int classroomid;
    private int state;
    /**
     * beginTime is a String, so its format is whatever the caller writes; no parsing happens here.
     */
    private String beginTime;
    private String konwledgePoint;
    private String studyRequirement;
    /**
     * list starts null, so a batch built without entries stays null unless the caller sets an
     * empty list.
     */
    private List<ListBean> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static and Serializable, so each entry is serialized with the outer model. Each picture
     * carries its own exp, so pictures in one batch can have different values.
     */
    public static class ListBean implements Serializable {
        /**
         * mark defaults to 0 when unset, so two entries that are never given a mark share the same
         * value.
         */
        private int mark;
        private String name;
        private int exp;

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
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
    }
}
