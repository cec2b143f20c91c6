/*
 * Applies the same wrapper pattern to user records: each method fetches the user DAO from the
 * current session, so results come from the database DatabaseManager.init last opened.
 * insertOrReplace, update and delete return false on failure; insert, load, loadAll and queryRaw
 * throw.
 */
package com.bravario.yunclassroom.green;

import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.greendb.UserEntityDao;

import java.util.List;

public class UserManager {
	private final DatabaseManager databaseManager = DatabaseManager.getInstance();

	private static UserManager instance = null;

	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public UserEntityDao getDao() {
		return databaseManager.getDaoSession().getUserEntityDao();
	}

	public boolean insert(UserEntity entity) {
		return getDao().insert(entity) != -1;
	}

	public boolean insertOrReplace(UserEntity entity) {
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

	public boolean update(UserEntity entity) {
		boolean result = false;
		try {
			getDao().update(entity);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean delete(UserEntity entity) {
		boolean result = false;
		try {
			getDao().delete(entity);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when no user has this key.
	 */
	public UserEntity load(long primaryKey) {
		return getDao().load(primaryKey);
	}

	public List<UserEntity> loadAll() {
		return getDao().loadAll();
	}

	public List<UserEntity> queryRaw(String where, String... selectionArg) {
		return getDao().queryRaw(where, selectionArg);
	}

}
