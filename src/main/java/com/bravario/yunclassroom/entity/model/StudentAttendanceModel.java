package com.bravario.yunclassroom.entity.model;

import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * An attendance handed to the results screen: its id, title, class name, experience value, the
 * sheet flag (-1 just ended, 0 not yet submitted) and, when it comes from the live screen, the
 * sign-ins received there by user id.
 */
public class StudentAttendanceModel implements Serializable {

    private int activityId;
    private String title;
    private String typeName;
    private int activityExp;
    private int sheetflag;
    private int signinCount;
    private Map<String, AttendanceMessageEntity> studentAttendanceMap;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getActivityExp() {
        return activityExp;
    }

    public void setActivityExp(int activityExp) {
        this.activityExp = activityExp;
    }

    public int getSheetflag() {
        return sheetflag;
    }

    public void setSheetflag(int sheetflag) {
        this.sheetflag = sheetflag;
    }

    public int getSigninCount() {
        return signinCount;
    }

    public void setSigninCount(int signinCount) {
        this.signinCount = signinCount;
    }

    public Map<String, AttendanceMessageEntity> getStudentAttendanceMap() {
        return studentAttendanceMap;
    }

    public void setStudentAttendanceMap(Map<String, AttendanceMessageEntity> studentAttendanceMap) {
        this.studentAttendanceMap = studentAttendanceMap;
    }
}
