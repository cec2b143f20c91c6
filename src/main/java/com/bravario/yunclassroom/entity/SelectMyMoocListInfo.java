/*
 * Holds one page of the user's course list: a top-level flag and a DataBean carrying the record
 * count, page count, page index and the list of CoursesBean entries. Each CoursesBean mirrors one
 * course and adds an isChecked flag that is not in the sample data and changes only through
 * setChecked, so it can carry selection state alongside the course values. All accessors store and
 * return raw values without checks.
 */
package com.bravario.yunclassroom.entity;

import java.util.List;

public class SelectMyMoocListInfo {

    /**
     * flag : 2
     * data : {"RecordCount":0,"PageCount":0,"PageIndex":0,"Courses":[{"ID":12,"CourseName":"测试打印课程0","CoursePic":null,"StudyCount":0,"Status":2}]}
     */

    private int flag;
    /**
     * Page payload; null until setData is called.
     */
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing SelectMyMoocListInfo.
     */
    public static class DataBean {
        /**
         * RecordCount : 0
         * PageCount : 0
         * PageIndex : 0
         * Courses : [{"ID":12,"CourseName":"测试打印课程0","CoursePic":null,"StudyCount":0,"Status":2}]
         */

        private int RecordCount;
        private int PageCount;
        private int PageIndex;
        /**
         * Null until setCourses runs; the getter returns this same list, so edits made through it
         * change the page.
         */
        private List<CoursesBean> Courses;

        public int getRecordCount() {
            return RecordCount;
        }

        public void setRecordCount(int RecordCount) {
            this.RecordCount = RecordCount;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int PageIndex) {
            this.PageIndex = PageIndex;
        }

        public List<CoursesBean> getCourses() {
            return Courses;
        }

        public void setCourses(List<CoursesBean> Courses) {
            this.Courses = Courses;
        }

        /**
         * One course entry; every field is a plain value read and written through its accessors.
         */
        public static class CoursesBean {
            /**
             * ID : 12
             * CourseName : 测试打印课程0
             * CoursePic : null
             * StudyCount : 0
             * Status : 2
             */

            private int ID;
            private String CourseName;
            /**
             * May be null, as in the sample above, so callers reading it must allow for null.
             */
            private String CoursePic;
            private int StudyCount;
            private int Status;
            /**
             * Local selection flag, false by default; no other field or method here reads it.
             */
            private boolean isChecked;

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getCourseName() {
                return CourseName;
            }

            public void setCourseName(String CourseName) {
                this.CourseName = CourseName;
            }

            public String getCoursePic() {
                return CoursePic;
            }

            public void setCoursePic(String CoursePic) {
                this.CoursePic = CoursePic;
            }

            public int getStudyCount() {
                return StudyCount;
            }

            public void setStudyCount(int StudyCount) {
                this.StudyCount = StudyCount;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }
        }
    }
}
