/*
 * Holds a class member listing as three nested levels: a message, a DataBean wrapping one list,
 * and a ListBean per member with an int id, name, student number and head picture. Each level is
 * only a field with a getter and setter. A caller walks getData, then getList, then the member
 * getters, and must check for null at each step because no field is initialised.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or renaming a field changes it, and copies serialized before the change can no longer be read
 * back.
 */
public class ClassMemberListInfo implements Serializable {

    /**
     * The field keeps a capital M while its accessors are getMessage and setMessage; code that
     * reaches fields by name rather than through the accessors must use the capitalised spelling.
     */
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
            private String studentno;
            private String userhead;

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

            public String getStudentno() {
                return studentno;
            }

            public void setStudentno(String studentno) {
                this.studentno = studentno;
            }

            public String getUserhead() {
                return userhead;
            }

            public void setUserhead(String userhead) {
                this.userhead = userhead;
            }
        }
    }
}
