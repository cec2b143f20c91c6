/*
 * Opens a named SQLite database for greenDAO. When the schema version rises, it migrates the
 * stored rows of the record tables instead of dropping them. DatabaseManager builds it with the
 * user name as the file name and a null cursor factory.
 */
package com.bravario.yunclassroom.green;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.greendb.DaoMaster;
import com.bravario.yunclassroom.greendb.DiscussRecordEntityDao;
import com.bravario.yunclassroom.greendb.QuestionRecordEntityDao;
import com.bravario.yunclassroom.greendb.ResourceEntityDao;
import com.bravario.yunclassroom.greendb.RoomEntityDao;
import com.bravario.yunclassroom.greendb.UserEntityDao;

/**
 * The upgrade path below hands every listed table to MigrationHelper.migrate with create-all and drop-all callbacks.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    /**
     * A null factory means default cursors are used, which is how DatabaseManager calls it.
     */
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The superclass upgrade runs before the MigrationHelper.migrate step.
        super.onUpgrade(db, oldVersion, newVersion);

        // Logs both versions, e.g. an upgrade from 3 to 4 logs oldVersion:3-----newVersion :4.
        LogUtil.log("数据库升级 oldVersion:" + oldVersion+"-----newVersion :"+newVersion);
        // MigrationHelper gets DaoMaster's own create and drop helpers, so the rebuilt tables
        // match the current generated schema. Only the DAO classes listed after the listener are
        // passed to the migration, so a new entity table must be added to this list as well.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
                        //对所有表进行升级时候自动创建
                        DaoMaster.createAllTables(db, ifNotExists);
                    }

                    @Override
                    public void onDropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
                        //对所有表进行升级时候删除表
                        DaoMaster.dropAllTables(db, ifExists);
                    }
                }, DiscussRecordEntityDao.class,
                QuestionRecordEntityDao.class,
                RoomEntityDao.class,
                UserEntityDao.class,
                ResourceEntityDao.class);

    }

}
