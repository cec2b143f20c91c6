/*
 * Gives the question-record DAO of the current session insert, save, update and delete helpers,
 * plus queries by activity and by activity and user. The bulk delete by activity runs as one SQL
 * delete and leaves matching entities in the session cache. clearSession clears the whole shared
 * session through DatabaseManager and is how those cached copies are dropped.
 */
package com.bravario.yunclassroom.green;

import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.greendb.QuestionRecordEntityDao;

import java.util.List;

public class QuestionRecordManager {
    public final DatabaseManager databaseManager = DatabaseManager.getInstance();

    private static QuestionRecordManager instance = null;

    public static QuestionRecordManager getInstance() {
        if (instance == null) {
            instance = new QuestionRecordManager();
        }
        return instance;
    }

    public QuestionRecordEntityDao getDao() {
        return databaseManager.getDaoSession().getQuestionRecordEntityDao();
    }

    public boolean insert(QuestionRecordEntity entity) {
        return getDao().insert(entity) != -1;
    }

    /**
     * greenDAO save updates when the entity already has a key and inserts otherwise; exceptions
     * are not caught here.
     */
    public void save(QuestionRecordEntity entity) {
         getDao().save(entity);
    }

    public boolean insertOrReplace(QuestionRecordEntity entity) {
        boolean result = false;
        try {
            if (getDao().insertOrReplace(entity) != -1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean update(QuestionRecordEntity entity) {
        boolean result = false;
        try {
            getDao().update(entity);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean delete(QuestionRecordEntity entity) {
        boolean result = false;
        try {
            getDao().delete(entity);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public QuestionRecordEntity load(long primaryKey) {
        return getDao().load(primaryKey);
    }

    public List<QuestionRecordEntity> loadAll() {
        return getDao().loadAll();
    }

    public List<QuestionRecordEntity> findByActivityId(Integer id) {
        // Orders by Date ascending. findByActivityAndUser below applies no order, so its rows come
        // in whatever order SQLite returns.
        return getDao().queryBuilder().where(QuestionRecordEntityDao.Properties.ActivityId.eq(id)).orderAsc(QuestionRecordEntityDao.Properties.Date).build().list();
    }
    public List<QuestionRecordEntity> findByActivityAndUser(Integer activityId,Integer userId) {
        return getDao().queryBuilder().where(QuestionRecordEntityDao.Properties.ActivityId.eq(activityId),QuestionRecordEntityDao.Properties.UserId.eq(userId)).build().list();
    }
    /**
     * Removes every question record in the database of the user DatabaseManager last opened.
     */
    public void deleteAll() {
        getDao().deleteAll();
    }
    
    public void deleteByActivityId(Integer id) {
        getDao().queryBuilder().where(QuestionRecordEntityDao.Properties.ActivityId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    /**
     * Clears the cached entities of every DAO in the shared session, not only question records.
     */
    public void clearSession() {
        DatabaseManager.getInstance().clear();
    }
}
