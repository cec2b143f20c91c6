/*
 * One chat message as a row of a multi-type list: getItemType reports msgShowType, so the adapter
 * picks a row layout by direction (received or sent), while msgType separately says what kind of
 * content the message carries.
 */
package com.bravario.yunclassroom.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//聊天页面数据结构
public class MsgInfo implements MultiItemEntity {

    private long msgId;
    private String talker;
    private String msgSvrId;
    private String msgTime;
    private int msgType;
    private int msgShowType;
    private String groupUserJid;


    /**
     * Values for msgShowType, which also serves as the list item type.
     */
    public static final int MSG_SHOWTYPE_REVEICE = 0;
    public static final int MSG_SHOWTYPE_SENDMSG = 1;

    /**
     * Values for msgType; it does not affect getItemType.
     */
    public static final int MSG_MSGTYPE_TEXT = 0;

    public static final int MSG_MSGTYPE_RECORDING = 1;

    public static final int MSG_MSGTYPE_IMAGE = 2;

    public static final int MSG_MSGTYPE_VIDEO = 3;

    /**
     * Notice messages use 10000, apart from the consecutive content types 0 to 3.
     */
    public static final int MSG_MSGTYPE_NOTICE = 10000;

    @Override
    public int getItemType() {
        return getMsgShowType();
    }


    /**
     * Leaves every field at its default (0 or null) until setters run.
     */
    public MsgInfo(){}


    /**
     * Sets six of the seven fields; groupUserJid stays null until setGroupUserJid is called.
     */
    public MsgInfo(long msgId, String talker, String msgSvrId, String msgTime, int msgType, int msgShowType) {

        this.msgId = msgId;
        this.talker = talker;
        this.msgSvrId = msgSvrId;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.msgShowType = msgShowType;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTalker() {
        return talker;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public String getMsgSvrId() {
        return msgSvrId;
    }

    public void setMsgSvrId(String msgSvrId) {
        this.msgSvrId = msgSvrId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgShowType() {
        return msgShowType;
    }

    public void setMsgShowType(int msgShowType) {
        this.msgShowType = msgShowType;
    }

    public String getGroupUserJid() {
        return groupUserJid;
    }

    public void setGroupUserJid(String groupUserJid) {
        this.groupUserJid = groupUserJid;
    }
}
