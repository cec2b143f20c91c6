/*
 * Keeps one person's row: the identity and display fields are fixed at construction, while type
 * and checked can be changed in place.
 */
package com.bravario.yunclassroom.entity;

/**
 * A row of the manual attendance list: a class member, the state picked for them and the tick.
 */
public class AttendanceInfo {

    private int userId;
    private String name;
    private String head;
    private String studentNumber;
    private int type;
    private boolean checked;

    public AttendanceInfo(int userId, String name, String head, String studentNumber, int type, boolean checked) {
        this.userId = userId;
        this.name = name;
        this.head = head;
        this.studentNumber = studentNumber;
        this.type = type;
        this.checked = checked;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public int getType() {
        return type;
    }

    /**
     * Overwrites the picked state with any int; no range is checked here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only type and checked have setters, so a row's person cannot change after construction.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
