package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.List;

/**
 * The "post_model" part of a discussion's end-and-submit request: every line posted in it. mark
 * is the line's 1-based place; a picture's or voice clip's file part is named by the same mark.
 */
public class SumbitDiscussContentPostModel implements Serializable {

    private int activityid;
    private List<ListBean> list;

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        /** 1 text, 2 picture, 3 voice. */
        private int type;
        private int userid;
        private int mark;
        /** "yyyy-MM-dd HH:mm:ss". */
        private String time;
        /** The text, or a voice clip's length in seconds. */
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
