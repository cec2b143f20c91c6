/*
 * Models a reply made of a text message and a list of entries, where each entry pairs an int type
 * with a nested activity record of ids, names, a creation string, counters and flags. All three
 * levels are plain mutable holders: setters store what they are given and getters hand back the
 * same references, with no validation and no derived values. Every level implements Serializable,
 * so a whole reply tree can go through Java serialization as long as the list stored in data is
 * itself a serializable List.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level holder with nothing computed, so getData returns null until setData is called or some
 * populating step fills it, and callers must check before iterating.
 */
public class ActivityTeacherListResponse implements Serializable {

    /**
     * The field name starts with a capital M while its accessors are getMessage and setMessage, so
     * code that matches by field name sees Message and JavaBeans-style introspection sees the
     * property message.
     */
    private String Message;
    /**
     * Declared as the List interface; Java serialization of this object succeeds only if the
     * concrete list stored here is serializable, as ArrayList is, and so is every DataBean in it.
     */
    private List<DataBean> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One list entry; its type and the nested ActivityBean type are stored separately, and nothing
     * here keeps the two ints equal.
     */
    public static class DataBean implements Serializable {

        private int type;
        private ActivityBean activity;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        /**
         * Every numeric field here is a primitive int, so any value absent from the source stays 0
         * and cannot be told apart from a real 0 count or flag; for example a record never given
         * sheetflag reports getSheetflag() == 0.
         */
        public static class ActivityBean implements Serializable {

            private int id;
            private int type;
            private String name;
            private String description;
            private int classid;
            private String classname;
            /**
             * Kept as an unparsed string with no date type or format applied, so callers that
             * compare or sort by it must parse it themselves.
             */
            private String create;
            private int exp;
            private int state;
            /**
             * participants, signincount, partincount and partinmembercount are independent
             * counters; no setter checks one against another, so partincount larger than
             * participants is accepted without error.
             */
            private int participants;
            private int signincount;
            private int partincount;
            private int partinmembercount;
            /**
             * The flag ints are stored as given with no restriction to 0 or 1; any int value is
             * accepted.
             */
            private int viewflag;
            private int contentflag;
            private int questioncount;
            private int answercount;
            private int resultsflag;
            private int sheetflag;
            private int limitcount;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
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

            public String getCreate() {
                return create;
            }

            public void setCreate(String create) {
                this.create = create;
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

            public int getParticipants() {
                return participants;
            }

            public void setParticipants(int participants) {
                this.participants = participants;
            }

            public int getSignincount() {
                return signincount;
            }

            public void setSignincount(int signincount) {
                this.signincount = signincount;
            }

            public int getPartincount() {
                return partincount;
            }

            public void setPartincount(int partincount) {
                this.partincount = partincount;
            }

            public int getPartinmembercount() {
                return partinmembercount;
            }

            public void setPartinmembercount(int partinmembercount) {
                this.partinmembercount = partinmembercount;
            }

            public int getViewflag() {
                return viewflag;
            }

            public void setViewflag(int viewflag) {
                this.viewflag = viewflag;
            }

            public int getContentflag() {
                return contentflag;
            }

            public void setContentflag(int contentflag) {
                this.contentflag = contentflag;
            }

            public int getQuestioncount() {
                return questioncount;
            }

            public void setQuestioncount(int questioncount) {
                this.questioncount = questioncount;
            }

            public int getAnswercount() {
                return answercount;
            }

            public void setAnswercount(int answercount) {
                this.answercount = answercount;
            }

            public int getResultsflag() {
                return resultsflag;
            }

            public void setResultsflag(int resultsflag) {
                this.resultsflag = resultsflag;
            }

            public int getSheetflag() {
                return sheetflag;
            }

            public void setSheetflag(int sheetflag) {
                this.sheetflag = sheetflag;
            }

            public int getLimitcount() {
                return limitcount;
            }

            public void setLimitcount(int limitcount) {
                this.limitcount = limitcount;
            }
        }
    }
}
