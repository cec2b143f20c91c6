/*
 * Holds an edit request: the entry's id, its class id and the new name and description. Unlike the
 * add models it has no course id, type or limit count.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;

public class AskUpdateModel implements Serializable {

    /**
     * id is primitive, so it reads 0 if never set.
     */
    private int id;
    private int classid;
    private String name;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
