package com.bravario.yunclassroom.green.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A classroom room the user entered; the room id is the key.
 */
@Entity
public class RoomEntity {
    @Id
    private Long roomId;

    public RoomEntity() {
    }

    public RoomEntity(Long roomId) {
        this.roomId = roomId;
    }

    public Long getRoomId() {
        return this.roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
