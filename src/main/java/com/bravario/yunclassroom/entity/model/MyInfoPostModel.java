/*
 * Only setters exist, so the object is filled in and then handed over whole. Nothing reads a field
 * back through this class.
 */
package com.bravario.yunclassroom.entity.model;

/**
 * The "post_model" part of /api/UserInfo/UpdateUserInfo1, built by MyInfoActivity: the user's
 * editable profile fields, sent as JSON under these field names.
 */
public class MyInfoPostModel {

    private String username;
    private String birthday;
    /**
     * sex, city, province, homecity and homeprovince are ints, so any that are left unset hold 0
     * rather than null.
     */
    private int sex;
    /**
     * QQ keeps its upper-case name, and the JSON key follows the field name, as the class comment
     * says.
     */
    private String QQ;
    private String mobile;
    private String no;
    private String presentation;
    private int city;
    private int province;
    private int homecity;
    private int homeprovince;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setHomecity(int homecity) {
        this.homecity = homecity;
    }

    public void setHomeprovince(int homeprovince) {
        this.homeprovince = homeprovince;
    }
}
