/*
 * A resource row of view type 1 that can sit as a child under LevelResourceTeacherHeadItem. It
 * holds one file's id, name, extension, path, thumbnail, size, class, apply type, times, duration,
 * exp, participants and state, plus three boolean flags and a progress value. It is Serializable,
 * so the row can be passed whole, and it implements no expandable behaviour of its own.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class LevelResourceContentItem implements MultiItemEntity, Serializable {

    private int id;
    private String name;
    private String extension;
    private String resourcePath;
    private String thumb;
    /**
     * size is a long, so values above 2^31-1 fit without overflow.
     */
    private long size;
    private int classId;
    private String className;
    private int applyType;
    /**
     * beginTime, createTime and duration are all text, so sorting or arithmetic on them needs
     * parsing first. duration is a String here, while TeacherUploadInfoModel keeps it as a long.
     */
    private String beginTime;
    private String createTime;
    private String duration;
    private int exp;
    private int participants;
    private int state;
    /**
     * down, study and check default to false and are changed only through their setters; nothing
     * here links any of them to progress.
     */
    private boolean down;
    private boolean study;
    private boolean check;
    /**
     * progress is an int set independently of down, so a row can hold any progress value with
     * either down state.
     */
    private int progress;

    /**
     * Every resource row returns 1, while the heading rows in the same list return 0.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isStudy() {
        return study;
    }

    public void setStudy(boolean study) {
        this.study = study;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
