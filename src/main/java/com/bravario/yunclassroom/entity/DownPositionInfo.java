/*
 * Mutable marker for a file being downloaded from a two-level list, holding the folder's index,
 * the file's index inside that folder and a downloading flag. The constructor sets all three and
 * each has its own setter, so one object can be moved or toggled in place.
 */
package com.bravario.yunclassroom.entity;

/**
 * 文件下载时位置信息
 */

public class DownPositionInfo {

    //文件夹所在位置
    private int parentPosition;
    //文件在文件夹中的位置
    private int targetPosition;

    private boolean isDowning;

    public DownPositionInfo(int parentPosition, int targetPosition, boolean isDowning) {
        this.parentPosition = parentPosition;
        this.targetPosition = targetPosition;
        this.isDowning = isDowning;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public boolean isDowning() {
        return isDowning;
    }

    public void setDowning(boolean downing) {
        isDowning = downing;
    }
}
