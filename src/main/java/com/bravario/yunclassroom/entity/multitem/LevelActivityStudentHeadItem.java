/*
 * As an AbstractExpandableItem it inherits the library's list of child rows and its expanded
 * state, so the expandable adapter can open or fold this class heading. The fields declared here
 * only describe the heading itself.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A class heading in the activities list (view type 0): its name, activity count and position;
 * its children are the class's LevelActivityStudentContentItem rows.
 */
public class LevelActivityStudentHeadItem extends AbstractExpandableItem<LevelActivityStudentContentItem> implements MultiItemEntity {

    private int classId;
    private String className;
    private int classNumber;
    private int positionFlag;

    /**
     * Level 0 marks this row as the top tier; the expandable adapter reads the level to tell
     * headings from the rows beneath them.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Returns the constant 0 whatever the fields hold, so every heading uses the layout registered
     * for type 0.
     */
    @Override
    public int getItemType() {
        return 0;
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

    public int getClassNumber() {
        return classNumber;
    }

    public void setClassNumber(int classNumber) {
        this.classNumber = classNumber;
    }

    public int getPositionFlag() {
        return positionFlag;
    }

    public void setPositionFlag(int positionFlag) {
        this.positionFlag = positionFlag;
    }
}
