/*
 * Maps RoomEntity objects, which hold only a room id, to the single-column ROOM_ENTITY table for
 * greenDAO's AbstractDao. Unlike the other tables here, the key column is ROOM_ID rather than
 * "_id", and it is still an INTEGER PRIMARY KEY, so it doubles as the SQLite rowid. Properties,
 * createTable, bindValues and both readEntity overloads all use column 0 for that key, and
 * updateKeyAfterInsert writes back the id SQLite assigns when roomId was null.
 */
package com.bravario.yunclassroom.greendb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravario.yunclassroom.green.entity.RoomEntity;

// Written by hand in the form greenDAO 3.2.2's generator gives (the generator does not run in this build).
/** 
 * DAO for table "ROOM_ENTITY".
*/
public class RoomEntityDao extends AbstractDao<RoomEntity, Long> {

    public static final String TABLENAME = "ROOM_ENTITY";

    /**
     * Properties of entity RoomEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The one property is both the primary key and the only data; its column is named ROOM_ID,
         * not "_id".
         */
        public final static Property RoomId = new Property(0, Long.class, "roomId", true, "ROOM_ID");
    }


    public RoomEntityDao(DaoConfig config) {
        super(config);
    }
    
    public RoomEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, ROOM_ID aliases the rowid, so duplicate room ids are rejected
        // and a NULL one is replaced by the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_ENTITY\" (" + //
                "\"ROOM_ID\" INTEGER PRIMARY KEY);"); // 0: roomId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomEntity entity) {
        // Clears the reused statement so that a null roomId leaves parameter 1 NULL instead of the
        // previous entity's id.
        stmt.clearBindings();
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(1, roomId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomEntity entity) {
        stmt.clearBindings();
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(1, roomId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is offset + 0; a NULL there is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RoomEntity readEntity(Cursor cursor, int offset) {
        RoomEntity entity = new RoomEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // roomId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RoomEntity entity, int offset) {
        entity.setRoomId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RoomEntity entity, long rowId) {
        // The key goes into roomId, since this entity has no separate id field.
        entity.setRoomId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RoomEntity entity) {
        if(entity != null) {
            return entity.getRoomId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoomEntity entity) {
        // A non-null roomId makes save issue an update; entity must not be null, as there is no
        // check.
        return entity.getRoomId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao set roomId on existing instances after insert.
        return true;
    }
    
}
