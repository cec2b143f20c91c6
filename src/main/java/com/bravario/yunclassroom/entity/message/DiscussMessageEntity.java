/*
 * Holds one discussion message and also serves as a chat list row. getItemType hands msgShowType
 * to the multi-type adapter, which picks the row layout from it. The sender, place, time, activity
 * and payload fields (content, file name and path, record time) are plain getters and setters with
 * no checks.
 */
package com.bravario.yunclassroom.entity.message;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A "discuss" room message and a row of the discussion chat: type text / image / video (voice);
 * msgShowType 1 = sent by this user, 0 = received (the chat adapter's item type).
 */
public class DiscussMessageEntity implements MultiItemEntity {

    private int state;
    /**
     * type is a String here, unlike the int type of the attendance message.
     */
    private String type;
    private String userId;
    private String userName;
    private String headUrl;
    private String longItude;
    private String latItude;
    private long date;
    /**
     * activityId is a primitive int and reads 0 until set.
     */
    private int activityId;
    private String msgId;
    private String content;
    /**
     * fileName and filePath stay null until set, so code that handles attachments must check them
     * first.
     */
    private String fileName;
    private String filePath;
    /**
     * recordTime is a String, so any duration shown is whatever text was stored.
     */
    private String recordTime;
    /**
     * Because it defaults to 0, a message whose show type is never set is laid out as received.
     */
    private int msgShowType;

    /**
     * MultiItemEntity hook for the adapter. It returns msgShowType unchanged, so setMsgShowType is
     * the one way to choose the row layout.
     */
    @Override
    public int getItemType() {
        return msgShowType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getLongItude() {
        return longItude;
    }

    public void setLongItude(String longItude) {
        this.longItude = longItude;
    }

    public String getLatItude() {
        return latItude;
    }

    public void setLatItude(String latItude) {
        this.latItude = latItude;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public int getMsgShowType() {
        return msgShowType;
    }

    public void setMsgShowType(int msgShowType) {
        this.msgShowType = msgShowType;
    }
}
