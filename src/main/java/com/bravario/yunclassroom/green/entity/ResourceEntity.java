/*
 * greenDAO entity linking a resource key to a stored path, a user id and a class id, with no logic
 * beyond accessors.
 */
package com.bravario.yunclassroom.green.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded resource file; the key is the resource id.
 */
@Entity
public class ResourceEntity {
    /**
     * Set by the caller as the resource's own key; inserting a second row with the same non-null
     * id breaks the primary-key constraint unless a replacing insert is used.
     */
    @Id
    private Long id;
    private String path;
    /**
     * userId and classId are ints, so 0 is stored when they are never set.
     */
    private int userId;
    private int classId;

    public ResourceEntity(Long id, String path, int userId, int classId) {
        this.id = id;
        this.path = path;
        this.userId = userId;
        this.classId = classId;
    }

    public ResourceEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getClassId() {
        return this.classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
