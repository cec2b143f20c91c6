/*
 * Holds the process-wide greenDAO master and session for the signed-in user's database. init opens
 * a database file named after the user, or switches to one, and closes any previous one first.
 * Every record manager reaches its DAO through getDaoSession, which throws until init has run.
 */
package com.bravario.yunclassroom.green;

import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.greendb.DaoMaster;
import com.bravario.yunclassroom.greendb.DaoSession;

public class DatabaseManager {

    private static DatabaseManager instance;

    private DaoSession daoSession;
    private DaoMaster daoMaster;

    public void clear() {
        if (daoSession != null) {
            daoSession.clear();
        }
    }

    public static DatabaseManager getInstance() {

        if (instance == null) {

            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (DatabaseManager.class) {

                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again for another user closes the old database before opening the new one, so
     * only one is held; userName becomes the database file name.
     */
    public void init(String userName) {
        if (daoMaster != null) {
            daoMaster.getDatabase().close();
        }
        DatabaseOpenHelper helper = new DatabaseOpenHelper(YunApplication.getInstance(), userName, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            throw new IllegalStateException("请初始化数据库");
        }
        return daoSession;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            throw new IllegalStateException("请初始化数据库");
        }
        return daoMaster;
    }
}
