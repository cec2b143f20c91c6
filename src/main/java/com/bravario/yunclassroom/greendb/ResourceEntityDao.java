/*
 * Maps ResourceEntity objects to rows of the RESOURCE_ENTITY table for greenDAO's AbstractDao,
 * which calls these methods during inserts, loads and updates. Column order is shared by
 * Properties, createTable, bindValues (parameter = ordinal + 1) and readEntity (column = offset +
 * ordinal), so all of them must change together. The "_id" key is an INTEGER PRIMARY KEY:
 * inserting with a null id lets SQLite pick it, and updateKeyAfterInsert stores it back into the
 * entity.
 */
package com.bravario.yunclassroom.greendb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravario.yunclassroom.green.entity.ResourceEntity;

// Written by hand in the form greenDAO 3.2.2's generator gives (the generator does not run in this build).
/** 
 * DAO for table "RESOURCE_ENTITY".
*/
public class ResourceEntityDao extends AbstractDao<ResourceEntity, Long> {

    public static final String TABLENAME = "RESOURCE_ENTITY";

    /**
     * Properties of entity ResourceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key. Path is a nullable String, and UserId and ClassId are ints
         * kept in NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
        public final static Property ClassId = new Property(3, int.class, "classId", false, "CLASS_ID");
    }


    public ResourceEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation a no-op on an existing table; without it a second call
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PATH\" TEXT ," + // 1: path
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"CLASS_ID\" INTEGER NOT NULL);"); // 3: classId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceEntity entity) {
        // Clearing is needed because the statement is reused across entities and a null path is
        // skipped below; otherwise parameter 2 would keep the last entity's path instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 NULL when id is null makes SQLite assign the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getClassId());
    }

    /**
     * Must bind exactly like the DatabaseStatement overload; only the statement type differs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getClassId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ResourceEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal: with offset 0, path is column 1 and classId column
        // 3. id and path go through isNull so a NULL stays null rather than becoming 0.
        ResourceEntity entity = new ResourceEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.getInt(offset + 2), // userId
            cursor.getInt(offset + 3) // classId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ResourceEntity entity, int offset) {
        // Overwrites every field of an existing instance from the same column positions the
        // constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setClassId(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ResourceEntity entity, long rowId) {
        // The rowid SQLite returns equals "_id" because that column is an INTEGER PRIMARY KEY, so
        // the entity is given its real key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ResourceEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceEntity entity) {
        // No null check here, so callers pass a non-null entity; a non-null id makes AbstractDao's
        // save update instead of insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
