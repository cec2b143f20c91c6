/*
 * Holds a page of surveys. Each ListBean has an id, a name and a questioncount, plus a checked
 * boolean that defaults to false and that whoever holds the list can toggle per entry through
 * setChecked.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class GetSurveyPageListInfo implements Serializable {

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
             * id and questioncount are ints and read 0 when unset.
             */
            private int id;
            private String name;
            private int questioncount;
            /**
             * checked starts false for every new entry; toggling it changes only that entry, which
             * is the same object the DataBean's list holds.
             */
            private boolean checked;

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

            public int getQuestioncount() {
                return questioncount;
            }

            public void setQuestioncount(int questioncount) {
                this.questioncount = questioncount;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
