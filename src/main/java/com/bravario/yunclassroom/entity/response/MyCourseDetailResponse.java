/*
 * Carries a Message string and a DataBean wrapping a list of ListBean rows, each row combining
 * ids, names, a cover string, an invite code, a room id and name, three counts, a state and a
 * checked flag. All fields are plain storage: setters keep what they receive and getters return it
 * as is, with ints at 0, strings at null and the flag at false until set. Every level implements
 * Serializable, so rows can pass whole through Java serialization.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class MyCourseDetailResponse implements Serializable {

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
         * getList returns the stored list itself, so marking rows checked or removing them through
         * it changes this bean for every holder of it.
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
            /**
             * userid and username are stored separately, and nothing here checks that they
             * describe the same user.
             */
            private int userid;
            private String username;
            private String coursename;
            private String schoolclassname;
            private String cover;
            /**
             * Held as text, so a code with leading zeros or letters is kept exactly as received.
             */
            private String invitecode;
            /**
             * Pairs with ofroomname only by convention; setting one leaves the other unchanged.
             */
            private int ofroomid;
            private String ofroomname;
            /**
             * The three counts are plain ints stored as given; none is recomputed from the list or
             * from each other.
             */
            private int membercount;
            private int activitycount;
            private int filecount;
            /**
             * An int code with no constants or check here; any value set is kept.
             */
            private int state;
            /**
             * Defaults to false and is read through isChecked under the JavaBeans boolean rule;
             * being a mutable field on the row, it lets a caller toggle it on the row itself
             * without a separate structure.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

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

            public String getCoursename() {
                return coursename;
            }

            public void setCoursename(String coursename) {
                this.coursename = coursename;
            }

            public String getSchoolclassname() {
                return schoolclassname;
            }

            public void setSchoolclassname(String schoolclassname) {
                this.schoolclassname = schoolclassname;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getInvitecode() {
                return invitecode;
            }

            public void setInvitecode(String invitecode) {
                this.invitecode = invitecode;
            }

            public int getOfroomid() {
                return ofroomid;
            }

            public void setOfroomid(int ofroomid) {
                this.ofroomid = ofroomid;
            }

            public String getOfroomname() {
                return ofroomname;
            }

            public void setOfroomname(String ofroomname) {
                this.ofroomname = ofroomname;
            }

            public int getMembercount() {
                return membercount;
            }

            public void setMembercount(int membercount) {
                this.membercount = membercount;
            }

            public int getActivitycount() {
                return activitycount;
            }

            public void setActivitycount(int activitycount) {
                this.activitycount = activitycount;
            }

            public int getFilecount() {
                return filecount;
            }

            public void setFilecount(int filecount) {
                this.filecount = filecount;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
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
