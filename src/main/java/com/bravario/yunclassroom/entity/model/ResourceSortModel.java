/*
 * Pairs a class id with an ordered list of ids, where the list's order is the only ordering data
 * held. setIds keeps the caller's list itself, so later changes to that list show through here.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.List;

public class ResourceSortModel implements Serializable {

    private int classid;
    private List<Integer> ids;

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
