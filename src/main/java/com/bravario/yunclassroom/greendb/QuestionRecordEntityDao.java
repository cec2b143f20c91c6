/*
 * Maps QuestionRecordEntity objects to rows of the QUESTION_RECORD_ENTITY SQLite table for
 * greenDAO's AbstractDao, which runs the inserts, loads and updates and calls back into these
 * methods. Properties fixes each field's ordinal and column name; createTable lays the columns out
 * in that order, bindValues writes field values to statement parameters at ordinal + 1, and both
 * readEntity overloads read cursor columns at offset + ordinal, so all four must change together.
 * "_id" is an INTEGER PRIMARY KEY, so a row inserted with a null id gets its key from SQLite, and
 * updateKeyAfterInsert copies that key into the entity.
 */
package com.bravario.yunclassroom.greendb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;

// Written by hand in the form greenDAO 3.2.2's generator gives (the generator does not run in this build).
/** 
 * DAO for table "QUESTION_RECORD_ENTITY".
*/
public class QuestionRecordEntityDao extends AbstractDao<QuestionRecordEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable; changing one without the
     * others points statements at a different table.
     */
    public static final String TABLENAME = "QUESTION_RECORD_ENTITY";

    /**
     * Properties of entity QuestionRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * Id is the only key and is stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * RoomId is a Long and may be null. The primitive fields from ActivityId to Date always
         * have a value, which is why their columns are NOT NULL.
         */
        public final static Property RoomId = new Property(1, Long.class, "roomId", false, "ROOM_ID");
        public final static Property ActivityId = new Property(2, int.class, "activityId", false, "ACTIVITY_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property UserId = new Property(4, int.class, "userId", false, "USER_ID");
        public final static Property Limitcount = new Property(5, int.class, "limitcount", false, "LIMITCOUNT");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Date = new Property(7, long.class, "date", false, "DATE");
        public final static Property HeadUrl = new Property(8, String.class, "headUrl", false, "HEAD_URL");
        public final static Property Username = new Property(9, String.class, "username", false, "USERNAME");
    }


    public QuestionRecordEntityDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open; with false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nullable columns (ROOM_ID, HEAD_URL, USERNAME) match the reference-typed fields;
        // every primitive field gets a NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROOM_ID\" INTEGER ," + // 1: roomId
                "\"ACTIVITY_ID\" INTEGER NOT NULL ," + // 2: activityId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: userId
                "\"LIMITCOUNT\" INTEGER NOT NULL ," + // 5: limitcount
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"DATE\" INTEGER NOT NULL ," + // 7: date
                "\"HEAD_URL\" TEXT ," + // 8: headUrl
                "\"USERNAME\" TEXT);"); // 9: username
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionRecordEntity entity) {
        // AbstractDao reuses one prepared statement for many entities, and null fields below are
        // skipped rather than bound; without this clear a skipped parameter would keep the
        // previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound (NULL), so on insert SQLite assigns the next rowid
        // as the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(2, roomId);
        }
        // int fields are widened to long; for example a state of 2 is bound as 2L to parameter 7.
        stmt.bindLong(3, entity.getActivityId());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getUserId());
        stmt.bindLong(6, entity.getLimitcount());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getDate());
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(9, headUrl);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(10, username);
        }
    }

    /**
     * Same parameter layout as the DatabaseStatement overload, used when greenDAO works with a raw
     * SQLiteStatement; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionRecordEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(2, roomId);
        }
        stmt.bindLong(3, entity.getActivityId());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getUserId());
        stmt.bindLong(6, entity.getLimitcount());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getDate());
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(9, headUrl);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(10, username);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: 0 for a plain query on
        // this table, larger when the row comes from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QuestionRecordEntity readEntity(Cursor cursor, int offset) {
        // Each value is read from column offset + ordinal; with offset 10, activityId comes from
        // column 12 and username from column 19. Nullable columns are tested with isNull first
        // because getLong would turn NULL into 0.
        QuestionRecordEntity entity = new QuestionRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // roomId
            cursor.getInt(offset + 2), // activityId
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // userId
            cursor.getInt(offset + 5), // limitcount
            cursor.getInt(offset + 6), // state
            cursor.getLong(offset + 7), // date
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // username
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QuestionRecordEntity entity, int offset) {
        // Fills an existing instance in place rather than building a new one, with the same column
        // positions as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setActivityId(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setUserId(cursor.getInt(offset + 4));
        entity.setLimitcount(cursor.getInt(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setDate(cursor.getLong(offset + 7));
        entity.setHeadUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUsername(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QuestionRecordEntity entity, long rowId) {
        // rowId is the new row's SQLite rowid; since "_id" is an INTEGER PRIMARY KEY, it equals
        // the stored key, so the entity now carries the id SQLite chose.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QuestionRecordEntity entity) {
        // Null-safe: a null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuestionRecordEntity entity) {
        // Unlike getKey, this dereferences entity with no null check, so callers must pass a
        // non-null entity. AbstractDao's save uses it to choose update (key present) or insert
        // (key absent).
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities expose setters, so returning true lets AbstractDao write values back into
        // existing instances, as updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
