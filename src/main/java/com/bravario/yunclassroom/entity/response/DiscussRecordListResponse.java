/*
 * Carries a Message string and a DataBean wrapping a list of ListBean rows, each row pairing a
 * user id, name and head string with a type code, text content, a duration and a time. No field is
 * checked or converted: every setter stores its argument as given and every getter returns it
 * unchanged, so ints read 0 and strings read null until set. All three levels implement
 * Serializable, and getList hands out the stored list itself.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class DiscussRecordListResponse implements Serializable {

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

            private int userid;
            private String username;
            private String userhead;
            /**
             * Held as a bare int with no constants or range check here, so any value a setter
             * receives is kept.
             */
            private int type;
            private String content;
            /**
             * duration and time stay as text, so any parsing or ordering by them has to happen in
             * the caller.
             */
            private String duration;
            private String time;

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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
