/*
 * Maps DiscussRecordEntity to the DISCUSS_RECORD_ENTITY table for greenDAO. Properties gives each
 * column an ordinal, createTable and dropTable issue the DDL, the two bindValues methods copy
 * fields into statement parameters, and the two readEntity methods build or refill entities from a
 * cursor. One numbering ties these together: a column's Properties ordinal equals its position in
 * CREATE TABLE, its bind index is that ordinal plus one, and its cursor index is offset plus the
 * ordinal. For example, userId is ordinal 6, bound at 7, and read at offset + 6. Changing any one
 * of these without the others shifts values into the wrong fields.
 */
package com.bravario.yunclassroom.greendb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;

// Written by hand in the form greenDAO 3.2.2's generator gives (the generator does not run in this build).
/** 
 * DAO for table "DISCUSS_RECORD_ENTITY".
*/
public class DiscussRecordEntityDao extends AbstractDao<DiscussRecordEntity, Long> {

    /**
     * Must match the quoted name in createTable and dropTable; DaoConfig reads this static field
     * to build the statements AbstractDao runs.
     */
    public static final String TABLENAME = "DISCUSS_RECORD_ENTITY";

    /**
     * Properties of entity DiscussRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set to true; its column is named _id, while the other
         * columns use the upper-case names from CREATE TABLE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoomId = new Property(1, Long.class, "roomId", false, "ROOM_ID");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property ActivityId = new Property(3, int.class, "activityId", false, "ACTIVITY_ID");
        public final static Property Date = new Property(4, long.class, "date", false, "DATE");
        public final static Property HeadUrl = new Property(5, String.class, "headUrl", false, "HEAD_URL");
        public final static Property UserId = new Property(6, int.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(7, String.class, "userName", false, "USER_NAME");
        public final static Property LatItude = new Property(8, String.class, "latItude", false, "LAT_ITUDE");
        public final static Property LongItude = new Property(9, String.class, "longItude", false, "LONG_ITUDE");
        public final static Property MsgShowType = new Property(10, int.class, "msgShowType", false, "MSG_SHOW_TYPE");
        public final static Property Type = new Property(11, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property FileName = new Property(13, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(14, String.class, "filePath", false, "FILE_PATH");
        public final static Property RecordTime = new Property(15, String.class, "recordTime", false, "RECORD_TIME");
    }


    public DiscussRecordEntityDao(DaoConfig config) {
        // Builds the DAO without a session; the two-argument form below is the one DaoSession
        // uses.
        super(config);
    }
    
    public DiscussRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in the clause keeps it apart from the quoted table name when the
        // strings are joined.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISCUSS_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROOM_ID\" INTEGER ," + // 1: roomId
                "\"MSG_ID\" TEXT ," + // 2: msgId
                "\"ACTIVITY_ID\" INTEGER NOT NULL ," + // 3: activityId
                "\"DATE\" INTEGER NOT NULL ," + // 4: date
                "\"HEAD_URL\" TEXT ," + // 5: headUrl
                "\"USER_ID\" INTEGER NOT NULL ," + // 6: userId
                "\"USER_NAME\" TEXT ," + // 7: userName
                "\"LAT_ITUDE\" TEXT ," + // 8: latItude
                "\"LONG_ITUDE\" TEXT ," + // 9: longItude
                "\"MSG_SHOW_TYPE\" INTEGER NOT NULL ," + // 10: msgShowType
                "\"TYPE\" TEXT ," + // 11: type
                "\"CONTENT\" TEXT ," + // 12: content
                "\"FILE_NAME\" TEXT ," + // 13: fileName
                "\"FILE_PATH\" TEXT ," + // 14: filePath
                "\"RECORD_TIME\" TEXT);"); // 15: recordTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this becomes DROP TABLE IF EXISTS, so dropping a table that is not
        // there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCUSS_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscussRecordEntity entity) {
        // Compiled statements can be reused; because null fields skip their bind below, clearing
        // first stops a value from the previous entity staying in that slot instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so it is NULL and SQLite assigns a new rowid
            // on insert.
            stmt.bindLong(1, id);
        }
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(2, roomId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
        // Primitive fields are always bound, because their columns are NOT NULL and a Java int or
        // long cannot be null.
        stmt.bindLong(4, entity.getActivityId());
        stmt.bindLong(5, entity.getDate());
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(6, headUrl);
        }
        stmt.bindLong(7, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
 
        String latItude = entity.getLatItude();
        if (latItude != null) {
            stmt.bindString(9, latItude);
        }
 
        String longItude = entity.getLongItude();
        if (longItude != null) {
            stmt.bindString(10, longItude);
        }
        stmt.bindLong(11, entity.getMsgShowType());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(12, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(14, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(15, filePath);
        }
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(16, recordTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscussRecordEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(2, roomId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
        stmt.bindLong(4, entity.getActivityId());
        stmt.bindLong(5, entity.getDate());
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(6, headUrl);
        }
        stmt.bindLong(7, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
 
        String latItude = entity.getLatItude();
        if (latItude != null) {
            stmt.bindString(9, latItude);
        }
 
        String longItude = entity.getLongItude();
        if (longItude != null) {
            stmt.bindString(10, longItude);
        }
        stmt.bindLong(11, entity.getMsgShowType());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(12, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(14, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(15, filePath);
        }
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(16, recordTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiscussRecordEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order; offset is the first column of this entity in the
        // cursor (0 for a plain query), so column n sits at offset + n. For example, with offset
        // 0, cursor column 11 is read as type.
        DiscussRecordEntity entity = new DiscussRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // roomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgId
            cursor.getInt(offset + 3), // activityId
            cursor.getLong(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headUrl
            cursor.getInt(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // latItude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // longItude
            cursor.getInt(offset + 10), // msgShowType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // content
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fileName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // filePath
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // recordTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiscussRecordEntity entity, int offset) {
        // Refills an existing object in place through its setters, using the same offsets as the
        // constructor form above, so the two readEntity methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActivityId(cursor.getInt(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
        entity.setHeadUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.getInt(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatItude(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLongItude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgShowType(cursor.getInt(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFileName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFilePath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRecordTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiscussRecordEntity entity, long rowId) {
        // rowId is the id SQLite assigned on insert; writing it back lets later update, delete or
        // cache lookups find this row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiscussRecordEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiscussRecordEntity entity) {
        // Unlike getKey, this calls entity.getId directly, so a null entity throws; a non-null
        // entity without an id counts as unsaved.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() on this entity, which works by finding the row through
        // its _id key.
        return true;
    }
    
}
