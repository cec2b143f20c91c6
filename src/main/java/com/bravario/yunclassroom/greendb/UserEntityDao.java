/*
 * Maps UserEntity objects to rows of the USER_ENTITY table for greenDAO's AbstractDao, which calls
 * these methods when it inserts, loads or updates users. Properties, createTable, bindValues
 * (parameter = ordinal + 1) and readEntity (column = offset + ordinal) share one six-column order
 * and must change together. The "_id" column is an INTEGER PRIMARY KEY, separate from the int
 * USER_ID, so SQLite assigns "_id" when it is null and updateKeyAfterInsert copies it into the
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

import com.bravario.yunclassroom.green.entity.UserEntity;

// Written by hand in the form greenDAO 3.2.2's generator gives (the generator does not run in this build).
/** 
 * DAO for table "USER_ENTITY".
*/
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the row key in "_id"; UserId is an ordinary NOT NULL int column, so nothing here
         * keeps two rows from having the same userId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property EuserName = new Property(3, String.class, "euserName", false, "EUSER_NAME");
        public final static Property UserType = new Property(4, String.class, "userType", false, "USER_TYPE");
        /**
         * The constant and field keep the underscore in headpic_small, and the column is
         * HEADPIC_SMALL.
         */
        public final static Property Headpic_small = new Property(5, String.class, "headpic_small", false, "HEADPIC_SMALL");
    }


    public UserEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, creation fails if
        // the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID is NOT NULL among the data columns; the four String fields may be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"USER_NAME\" TEXT ," + // 2: userName
                "\"EUSER_NAME\" TEXT ," + // 3: euserName
                "\"USER_TYPE\" TEXT ," + // 4: userType
                "\"HEADPIC_SMALL\" TEXT);"); // 5: headpic_small
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // The statement is reused per entity, and each null String below is skipped; clearing
        // first makes a skipped parameter NULL instead of the prior user's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so SQLite chooses the rowid on insert.
            stmt.bindLong(1, id);
        }
        // userId is always bound because it is a primitive int, widened to long.
        stmt.bindLong(2, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String euserName = entity.getEuserName();
        if (euserName != null) {
            stmt.bindString(4, euserName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(5, userType);
        }
 
        String headpic_small = entity.getHeadpic_small();
        if (headpic_small != null) {
            stmt.bindString(6, headpic_small);
        }
    }

    /**
     * Identical parameter layout to the DatabaseStatement overload; only the statement type
     * differs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String euserName = entity.getEuserName();
        if (euserName != null) {
            stmt.bindString(4, euserName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(5, userType);
        }
 
        String headpic_small = entity.getHeadpic_small();
        if (headpic_small != null) {
            stmt.bindString(6, headpic_small);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0, keeping NULL as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Each field comes from offset + ordinal; with offset 4 from a join, userId is column 5
        // and headpic_small column 9. Strings are checked with isNull so NULL stays null.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // euserName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // headpic_small
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Refills an existing instance with the same column positions as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEuserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadpic_small(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // rowId equals the "_id" value because that column aliases the rowid, so the entity gets
        // its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // Expects a non-null entity; a present id makes save run an update rather than an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Setters exist, so AbstractDao may write the key and reloaded values back into existing
        // instances.
        return true;
    }
    
}
