/*
 * A plain mutable holder for a classroom's course details, with one getter and one setter per
 * field and no logic between them. Values are set and read field by field, and nothing is checked
 * or derived.
 */
package com.bravario.yunclassroom.entity.model;

import java.util.List;

public class ClassroomUpDate {

        /**
         * Unset int fields like this one read as 0, since Java gives them that default and no
         * constructor assigns them.
         */
        private int id;
        private String coursename;
        private int courseid;
        private int coursetype;
        private String schoolclassname;
        private String cover;
        private int classhour;
        private String description;
        private int joinstate;
        /**
         * Holds several class ids as a list, unlike the single int ids above, and stays null until
         * setSchoolclassid is called.
         */
        private List<Integer> schoolclassid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getCoursetype() {
            return coursetype;
        }

        public void setCoursetype(int coursetype) {
            this.coursetype = coursetype;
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

        public int getClasshour() {
            return classhour;
        }

        public void setClasshour(int classhour) {
            this.classhour = classhour;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getJoinstate() {
            return joinstate;
        }

        public void setJoinstate(int joinstate) {
            this.joinstate = joinstate;
        }

        public List<Integer> getSchoolclassid() {
            return schoolclassid;
        }

        /**
         * Stores the caller's list itself rather than a copy, so later changes to that list show
         * through getSchoolclassid.
         */
        public void setSchoolclassid(List<Integer> schoolclassid) {
            this.schoolclassid = schoolclassid;
        }

}
