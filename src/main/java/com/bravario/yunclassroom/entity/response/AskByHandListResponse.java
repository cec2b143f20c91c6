/*
 * Holds a reply with a text message and a list of per-user entries, each carrying an int id, name,
 * head and student number strings, handsup, answer and grap values, a checked flag and a tag.
 * Unlike most neighbouring holders, the numeric fields other than userid are boxed Integers, so an
 * unset value reads as null rather than 0.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class AskByHandListResponse implements Serializable {

    private String Message;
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

    public static class DataBean implements Serializable {

        private int userid;
        private String username;
        private String userhead;
        private String studentno;
        /**
         * Boxed: getHandsup() returns null when never set, and unboxing it, as in int h =
         * entry.getHandsup(), then throws NullPointerException; the same holds for answer, grap
         * and tag, so check for null first.
         */
        private Integer handsup;
        private Integer answer;
        private Integer grap;
        /**
         * Primitive boolean defaulting to false; setChecked only overwrites it and no other field
         * changes with it.
         */
        private boolean checked;
        private Integer tag;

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

        public Integer getHandsup() {
            return handsup;
        }

        public void setHandsup(Integer handsup) {
            this.handsup = handsup;
        }

        public Integer getAnswer() {
            return answer;
        }

        public void setAnswer(Integer answer) {
            this.answer = answer;
        }

        public Integer getGrap() {
            return grap;
        }

        public void setGrap(Integer grap) {
            this.grap = grap;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public Integer getTag() {
            return tag;
        }

        public void setTag(Integer tag) {
            this.tag = tag;
        }
    }
}
