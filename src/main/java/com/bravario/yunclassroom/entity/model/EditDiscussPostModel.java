/*
 * Holds an edit to an existing entry as a Serializable bean of getters and setters: id, class id,
 * name, experience value, a view flag and description.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class EditDiscussPostModel implements Serializable {

    private int id;
    private int classid;
    private String name;
    private int exp;
    /**
     * viewflag is a primitive int, so it reads 0 unless set, and nothing here limits it to
     * particular values.
     */
    private int viewflag;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getViewflag() {
        return viewflag;
    }

    public void setViewflag(int viewflag) {
        this.viewflag = viewflag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
