/*
 * Holds a reply with a text message and a data record combining a list of member entries with an
 * int record count. Each entry holds an int user id, name, head and student number strings, int
 * exp and rank, and a mooc string. Reading entries takes getData().getList(), and neither level
 * creates an empty list, so both calls can return null.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class ClassMemberDetailListResponse implements Serializable {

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
        /**
         * Independent of list; neither setter updates the other, so code that pages or shows
         * totals must not assume recordcount equals list.size().
         */
        private int recordcount;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getRecordcount() {
            return recordcount;
        }

        public void setRecordcount(int recordcount) {
            this.recordcount = recordcount;
        }

        public static class ListBean implements Serializable {

            private int userid;
            private String username;
            private String userhead;
            private String studentno;
            private int exp;
            /**
             * Stored as given; nothing here orders entries by rank or recomputes it from exp, so
             * list order and rank values can disagree.
             */
            private int rank;
            /**
             * Held as free text; nothing here parses or checks it.
             */
            private String mooc;

            public int getUserid() {
                return userid;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUserhead() {
                return userhead;
            }

            public void setUserhead(String userhead) {
                this.userhead = userhead;
            }

            public String getStudentno() {
                return studentno;
            }

            public void setStudentno(String studentno) {
                this.studentno = studentno;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getMooc() {
                return mooc;
            }

            public void setMooc(String mooc) {
                this.mooc = mooc;
            }
        }
    }
}
