/*
 * Holds a list of surveys under a message. Each ListBean pairs a survey's id, name, state and
 * question count with its class, its exp, and three participation figures: participants, partinexp
 * and partinflag. All are plain ints or strings with accessors, so a row is read field by field
 * with no lookups, and every unset int reads 0.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class SurveyListInfo implements Serializable {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            /**
             * id and classid are separate ints, and nothing here makes id unique within the list.
             */
            private int id;
            private String name;
            private int state;
            private int classid;
            private String classname;
            /**
             * exp and partinexp are separate values, both stored as given; neither is derived from
             * the other or from participants.
             */
            private int exp;
            private int questioncount;
            /**
             * participants is a stored count, not the size of any list held here.
             */
            private int participants;
            private int partinexp;
            /**
             * partinflag is a raw int; with no value set it reads 0, which a caller cannot tell
             * from a delivered 0.
             */
            private int partinflag;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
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

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            public int getQuestioncount() {
                return questioncount;
            }

            public void setQuestioncount(int questioncount) {
                this.questioncount = questioncount;
            }

            public int getParticipants() {
                return participants;
            }

            public void setParticipants(int participants) {
                this.participants = participants;
            }

            public int getPartinexp() {
                return partinexp;
            }

            public void setPartinexp(int partinexp) {
                this.partinexp = partinexp;
            }

            public int getPartinflag() {
                return partinflag;
            }

            public void setPartinflag(int partinflag) {
                this.partinflag = partinflag;
            }
        }
    }
}
