/*
 * Carries a Message string and a single DataBean of user details with no list level, so
 * getData().getUsername() reads a field directly. Location comes in pairs, an int code beside a
 * String name for province, city, homeprovince and homecity, and the class stores each half
 * separately and never keeps a pair consistent. Setters keep what they receive, so ints read 0 and
 * strings read null until set.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class MyYunUserInfoResponse implements Serializable {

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

        private int userid;
        private String username;
        private String eusername;
        private String no;
        /**
         * A plain int with no constants here; 0 is both the default and a possible set value, so
         * an unset field cannot be told from one set to 0.
         */
        private int sex;
        /**
         * Held as text with no date parsing, so any format the setter receives is kept.
         */
        private String birthday;
        /**
         * The field is all upper-case, and under the JavaBeans rule a property whose name starts
         * with two capitals keeps its case, so getQQ maps to the property QQ rather than qQ.
         */
        private String QQ;
        private String mobile;
        private int province;
        /**
         * Underscored names carry through to the accessors, getProvince_name and setProvince_name,
         * so a tool matching by property name looks for province_name, not provinceName.
         */
        private String province_name;
        /**
         * Setting city does not update city_name; a caller changing one half of the pair must set
         * the other too.
         */
        private int city;
        private String city_name;
        private int homeprovince;
        private String homeprovince_name;
        private int homecity;
        private String homecity_name;
        /**
         * Free text with no length limit enforced here.
         */
        private String presentation;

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

        public String getEusername() {
            return eusername;
        }

        public void setEusername(String eusername) {
            this.eusername = eusername;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public int getHomeprovince() {
            return homeprovince;
        }

        public void setHomeprovince(int homeprovince) {
            this.homeprovince = homeprovince;
        }

        public String getHomeprovince_name() {
            return homeprovince_name;
        }

        public void setHomeprovince_name(String homeprovince_name) {
            this.homeprovince_name = homeprovince_name;
        }

        public int getHomecity() {
            return homecity;
        }

        public void setHomecity(int homecity) {
            this.homecity = homecity;
        }

        public String getHomecity_name() {
            return homecity_name;
        }

        public void setHomecity_name(String homecity_name) {
            this.homecity_name = homecity_name;
        }

        public String getPresentation() {
            return presentation;
        }

        public void setPresentation(String presentation) {
            this.presentation = presentation;
        }
    }
}
