/*
 * Wraps the chat-record DAO of the current session with insert, update, delete and query helpers.
 * It adds lookups by message id, by user, and by room ordered by date. Each call fetches the DAO
 * anew through DatabaseManager, so after init switches users the same singleton works on the new
 * database. Methods that wrap the DAO call in try return false on any exception, including an
 * uninitialized database; insert, load and the queries let exceptions through.
 */
package com.bravario.yunclassroom.green;

import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.greendb.DiscussRecordEntityDao;

import java.util.List;

public class DiscussRecordManager {
	private final DatabaseManager databaseManager = DatabaseManager.getInstance();
	
	private static DiscussRecordManager instance = null;
	
	/**
	 * Creates the instance lazily on the first call, with no locking.
	 */
	public static DiscussRecordManager getInstance() {
		if(instance == null) {
			instance = new DiscussRecordManager();
		}
		return instance;
	}
	
	/**
	 * Returns true unless the row id is -1; a failing insert throws instead of returning false.
	 */
	public boolean insert(DiscussRecordEntity entity) {
        return getDao().insert(entity) != -1;
    }
	public DiscussRecordEntityDao getDao() {
		return databaseManager.getDaoSession().getDiscussRecordEntityDao();
	}
	
	public boolean insertOrReplace(DiscussRecordEntity entity) {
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
	
	 public boolean update(DiscussRecordEntity entity) {
	        boolean result = false;
	        try {
	            getDao().update(entity);
	            result = true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return result;
	    }
	 
	  public DiscussRecordEntity load(long primaryKey) {
	        return getDao().load(primaryKey);
	    }
	   public List<DiscussRecordEntity>  loadAll() {
	        return getDao().loadAll();
	    }
	   public List<DiscussRecordEntity> queryRaw(String where, String... selectionArg) {
	        return getDao().queryRaw(where, selectionArg);
	    }
	   
	   /**
	    * unique() returns null when no row has this msgId and throws when more than one does.
	    */
	   public DiscussRecordEntity findByMsgId(String msgId) {
	        DiscussRecordEntity result = (DiscussRecordEntity) getDao()
	        		.queryBuilder()
	        		.where(DiscussRecordEntityDao.Properties.MsgId.eq((Object) msgId))
	        		.unique();
	        return result;
	    }
	   
	   /**
		 * 根据用户ID删除本地讨论室聊天记录缓存
		 */
		public boolean deleteByUserId(int userId) {
			// Starts as true, so a user with no records reports success. Any single failed delete
			// turns it false, but the loop still tries the remaining rows.
			boolean result = true;
			List<DiscussRecordEntity> list = getDao()
					.queryBuilder()
					.where(DiscussRecordEntityDao.Properties.UserId
							.eq(Integer.valueOf(userId))).list();
			for (DiscussRecordEntity discussRecordEntity : list) {
				boolean tag = delete(discussRecordEntity);
				if (!tag) {
					result = false;
				}
			}
			return result;
		}
		
		 public boolean delete(DiscussRecordEntity entity) {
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
			 * 根据讨论室获取最后一条聊天记录
			 */
			public DiscussRecordEntity findLatestByRoomId(String roomId) {
				// A roomId that is not numeric throws NumberFormatException here, before any query
				// runs.
				Long roomId2 = Long.valueOf(roomId);
				int count = (int) getDao()
						.queryBuilder()
						.where(DiscussRecordEntityDao.Properties.RoomId
								.eq(roomId2)).count();
				// count serves both as the empty test and as the index: with 5 records, index 4 is
				// the last entry of the date-ascending list, which is the newest.
				if (count == 0) {
					return null;
				} else {
					List<DiscussRecordEntity> list = findByRoomId(roomId2);
					return list.get(count - 1);
				}
			}
		 
		 /**
			 * 根据讨论室获取聊天记录，按日期排序
			 */
			public List<DiscussRecordEntity> findByRoomId(Long roomId) {
				// Sorts oldest first by Date, which is what lets findLatestByRoomId take the last
				// element as the latest.
				return getDao()
						.queryBuilder()
						.where(DiscussRecordEntityDao.Properties.RoomId.eq(roomId))
						.orderAsc(DiscussRecordEntityDao.Properties.Date)
						.list();
			}

}
