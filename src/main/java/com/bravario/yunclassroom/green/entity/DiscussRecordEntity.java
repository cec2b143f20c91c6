/*
 * greenDAO entity for one row of the DISCUSS_RECORD_ENTITY table, which DiscussRecordEntityDao
 * reads and writes. The full constructor takes the sixteen values in the table's column order. The
 * no-arg constructor plus setters let the DAO refill an existing object in place. Wrapper and
 * String fields may be null, while the int and long fields always hold a number.
 */
package com.bravario.yunclassroom.green.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One discussion chat line received in a room.
 */
@Entity
public class DiscussRecordEntity {
    /**
     * Null before the first insert; the row then gets a SQLite rowid, and the DAO writes that
     * value back here through setId.
     */
    @Id
    private Long id;
    /**
     * A Long so it can be absent; it is stored in a nullable ROOM_ID column, unlike activityId,
     * which maps to a NOT NULL column.
     */
    private Long roomId;
    private String msgId;
    private int activityId;
    /**
     * Stored as a NOT NULL integer column, so an entity that never had this set is saved as 0.
     */
    private long date;
    private String headUrl;
    private int userId;
    private String userName;
    /**
     * Both coordinates are kept as text, so no numeric range or format is checked when they are
     * stored.
     */
    private String latItude;
    private String longItude;
    /**
     * msgShowType is an int and type is a String; they are separate columns and neither one is
     * derived from the other here.
     */
    private int msgShowType;
    private String type;
    private String content;
    private String fileName;
    private String filePath;
    private String recordTime;

    /**
     * Parameter order matches columns 0 to 15 of the table, and readEntity passes cursor values
     * positionally, so reordering these parameters silently swaps fields.
     */
    public DiscussRecordEntity(Long id, Long roomId, String msgId, int activityId, long date, String headUrl, int userId, String userName, String latItude, String longItude, int msgShowType, String type, String content, String fileName, String filePath, String recordTime) {
        this.id = id;
        this.roomId = roomId;
        this.msgId = msgId;
        this.activityId = activityId;
        this.date = date;
        this.headUrl = headUrl;
        this.userId = userId;
        this.userName = userName;
        this.latItude = latItude;
        this.longItude = longItude;
        this.msgShowType = msgShowType;
        this.type = type;
        this.content = content;
        this.fileName = fileName;
        this.filePath = filePath;
        this.recordTime = recordTime;
    }

    /**
     * Leaves every reference field null and every number 0;
     * DiscussRecordEntityDao.readEntity(cursor, entity, offset) fills an existing object through
     * the setters instead of this constructor.
     */
    public DiscussRecordEntity() {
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

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getActivityId() {
        return this.activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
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

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLatItude() {
        return this.latItude;
    }

    public void setLatItude(String latItude) {
        this.latItude = latItude;
    }

    public String getLongItude() {
        return this.longItude;
    }

    public void setLongItude(String longItude) {
        this.longItude = longItude;
    }

    public int getMsgShowType() {
        return this.msgShowType;
    }

    public void setMsgShowType(int msgShowType) {
        this.msgShowType = msgShowType;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRecordTime() {
        return this.recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
