/*
 * Holds a class listing under a status string rather than the Message field the other replies in
 * this package use. content wraps a clazzes list in which each ClazzesBean has an id, a name, a
 * student count and a checked flag.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class SelectMyClassListInfo implements Serializable {

    /**
     * status is a String, so any success test is a text comparison.
     */
    private String status;
    private ContentBean content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {

        private List<ClazzesBean> clazzes;

        public List<ClazzesBean> getClazzes() {
            return clazzes;
        }

        public void setClazzes(List<ClazzesBean> clazzes) {
            this.clazzes = clazzes;
        }

        public static class ClazzesBean implements Serializable {

            private int id;
            private String clazzname;
            /**
             * studentcount is an int stored as given and not tied to any list in this object.
             */
            private int studentcount;
            /**
             * checked starts false on each entry and changes only through setChecked on that
             * entry.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getClazzname() {
                return clazzname;
            }

            public void setClazzname(String clazzname) {
                this.clazzname = clazzname;
            }

            public int getStudentcount() {
                return studentcount;
            }

            public void setStudentcount(int studentcount) {
                this.studentcount = studentcount;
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
