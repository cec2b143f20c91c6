/*
 * greenDAO entity for one user entry in a question activity, keyed by a nullable Long id and tied
 * to a room, an activity and a user. The int and long fields follow greenDAO's rule of mapping
 * primitives to NOT NULL columns, so they default to 0 rather than null. The class only stores
 * values; the meaning of the type and state codes is not defined here.
 */
package com.bravario.yunclassroom.green.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One user listed in a question activity (raise hand, compete, random, by hand).
 */
@Entity
public class QuestionRecordEntity {
    /**
     * Separate from userId; a null id on insert lets SQLite assign one.
     */
    @Id
    private Long id;
    private Long roomId;
    /**
     * activityId, type, userId, limitcount and state are ints with no constants defined here; each
     * is 0 when built with the no-arg constructor and left unset.
     */
    private int activityId;
    private int type;
    private int userId;
    private int limitcount;
    private int state;
    private long date;
    private String headUrl;
    /**
     * Nullable text, like headUrl; only the Long and String fields can be stored as null.
     */
    private String username;

    /**
     * Argument order follows the field declaration order; positional callers must keep to it,
     * because swapping two int arguments compiles without error.
     */
    public QuestionRecordEntity(Long id, Long roomId, int activityId, int type, int userId, int limitcount, int state, long date, String headUrl, String username) {
        this.id = id;
        this.roomId = roomId;
        this.activityId = activityId;
        this.type = type;
        this.userId = userId;
        this.limitcount = limitcount;
        this.state = state;
        this.date = date;
        this.headUrl = headUrl;
        this.username = username;
    }

    public QuestionRecordEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRoomId() {
        return this.roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public int getActivityId() {
        return this.activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLimitcount() {
        return this.limitcount;
    }

    public void setLimitcount(int limitcount) {
        this.limitcount = limitcount;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getHeadUrl() {
        return this.headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
