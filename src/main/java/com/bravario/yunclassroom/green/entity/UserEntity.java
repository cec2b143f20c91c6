/*
 * greenDAO entity for a signed-in user: a database key, a numeric user id, two name strings, a
 * type string and a small picture reference. It only carries values through accessors.
 */
package com.bravario.yunclassroom.green.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * User signed in on this device; one row per user in that user's own database.
 */
@Entity
public class UserEntity {
    /**
     * The row key is separate from userId; if it is left null on insert, SQLite assigns it.
     */
    @Id
    private Long id;
    /**
     * A primitive int, so it cannot be null and reads 0 when never set.
     */
    private int userId;
    private String userName;
    /**
     * euserName is a second name field kept apart from userName; neither is derived from the
     * other.
     */
    private String euserName;
    private String userType;
    /**
     * The underscore stays in the field name and in getHeadpic_small and setHeadpic_small, so the
     * property name used by greenDAO includes it.
     */
    private String headpic_small;

    public UserEntity(Long id, int userId, String userName, String euserName, String userType, String headpic_small) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.euserName = euserName;
        this.userType = userType;
        this.headpic_small = headpic_small;
    }

    public UserEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getEuserName() {
        return this.euserName;
    }

    public void setEuserName(String euserName) {
        this.euserName = euserName;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getHeadpic_small() {
        return this.headpic_small;
    }

    public void setHeadpic_small(String headpic_small) {
        this.headpic_small = headpic_small;
    }
}
