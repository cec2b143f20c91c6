package com.bravario.yunclassroom.entity;

import java.io.Serializable;

/**
 * One student's state in a manual attendance (PublishAttendancePostModel's list).
 */
public class Optional implements Serializable {

    private int userid;
    private int type;

    public Optional(int userid, int type) {
        this.userid = userid;
        this.type = type;
    }
}
