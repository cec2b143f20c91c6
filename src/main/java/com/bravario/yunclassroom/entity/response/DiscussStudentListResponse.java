/*
 * Carries a Message string and a DataBean wrapping a list of ListBean rows, each row holding an
 * id, a name and five int values. The row shape matches the one in DiscussListResponse without the
 * class id and class name and with an extra partinexp, so the two row types cannot stand in for
 * one another. Values are stored exactly as set, and int fields read 0 when nothing set them.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class DiscussStudentListResponse implements Serializable {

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
         * Null until setList runs; the getter returns the stored list itself, so a caller
         * iterating it must check for null first.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            private int id;
            private String name;
            private int exp;
            private int state;
            private int partincount;
            /**
             * Independent of exp: nothing here derives one from the other or keeps them in step.
             */
            private int partinexp;
            private int partinmembercount;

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

            public int getPartincount() {
                return partincount;
            }

            public void setPartincount(int partincount) {
                this.partincount = partincount;
            }

            public int getPartinexp() {
                return partinexp;
            }

            public void setPartinexp(int partinexp) {
                this.partinexp = partinexp;
            }

            public int getPartinmembercount() {
                return partinmembercount;
            }

            public void setPartinmembercount(int partinmembercount) {
                this.partinmembercount = partinmembercount;
            }
        }
    }
}
