/*
 * Stores records of locally kept resource files in the current user's database and answers which
 * local path belongs to a record id. Rows can be deleted by key, by entity, or all rows of one
 * user, with the DAO fetched through DatabaseManager on each call.
 */
package com.bravario.yunclassroom.green;

import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.greendb.ResourceEntityDao;

import java.util.List;

public class ResourceManager {
	private final DatabaseManager databaseManager = DatabaseManager.getInstance();

	private static ResourceManager instance = null;

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	public boolean insert(ResourceEntity entity) {
		return getDao().insert(entity) != -1;
	}

	public ResourceEntityDao getDao() {
		return databaseManager.getDaoSession().getResourceEntityDao();
	}

	public boolean insertOrReplace(ResourceEntity entity) {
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

	/**
	 * 根据主键ID获取本地文件路径
	 * 
	 * @param id
	 *            主键ID
	 * @return 本地文件路径
	 */
	public String getPathById(long id) {
		// load returns null for an unknown id, so a null path means either no record or a record
		// without a path.
		ResourceEntity entity = getDao().load(id);
		String path = entity == null ? null : entity.getPath();
		return path;
	}

	public void deleteById(long id) {
		// Exceptions from this delete are not caught, unlike delete(entity) below.
		getDao().deleteByKey(id);
	}

	public boolean delete(ResourceEntity entity) {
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
	 * 根据用户ID删除本地资源记录
	 */
	public boolean deleteByUserId(int userId) {
		// Starts as true, so a user with no rows reports success; any failed delete makes the
		// result false, while the loop still deletes the rest.
		boolean result = true;
		List<ResourceEntity> list = getDao()
				.queryBuilder()
				.where(ResourceEntityDao.Properties.UserId.eq(Integer
						.valueOf(userId))).list();
		for (ResourceEntity resourceEntity : list) {
			boolean tag = delete(resourceEntity);
			if (!tag) {
				result = false;
			}
		}

		return result;
	}
}
