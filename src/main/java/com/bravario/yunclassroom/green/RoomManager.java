/*
 * Thin wrapper around the room DAO of whichever database DatabaseManager last opened. It offers
 * insert, insert-or-replace, update, delete, and loads by key, all rows, or a raw where clause.
 * The write helpers other than insert catch every exception and report false, while reads throw,
 * e.g. IllegalStateException before init.
 */
package com.bravario.yunclassroom.green;

import com.bravario.yunclassroom.green.entity.RoomEntity;
import com.bravario.yunclassroom.greendb.RoomEntityDao;

import java.util.List;

public class RoomManager {
	private final DatabaseManager databaseManager = DatabaseManager.getInstance();
	
	private static RoomManager instance = null;
	
	public static RoomManager getInstance() {
		if(instance == null) {
			instance = new RoomManager();
		}
		return instance;
	}
	
	public RoomEntityDao getDao() {
		return databaseManager.getDaoSession().getRoomEntityDao();
	}
	
	/**
	 * A duplicate primary key makes the SQLite insert throw rather than return false.
	 */
	public boolean insert(RoomEntity entity) {
        return getDao().insert(entity) != -1;
    }
	
	 /**
	  * Replaces an existing row with the same key, so unlike insert it succeeds for duplicates.
	  */
	 public boolean insertOrReplace(RoomEntity entity) {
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
	 
	  public boolean update(RoomEntity entity) {
	        boolean result = false;
	        try {
	            getDao().update(entity);
	            result = true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return result;
	    }
	   public boolean delete(RoomEntity entity) {
	        boolean result = false;
	        try {
	            getDao().delete(entity);
	            result = true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return result;
	    }
	    public RoomEntity load(long primaryKey) {
	        return getDao().load(primaryKey);
	    }
	   public List<RoomEntity>  loadAll() {
	        return getDao().loadAll();
	    }
	   /**
	    * where is appended to the DAO's select statement, so it must carry its own WHERE; each ?
	    * is filled from selectionArg in order.
	    */
	   public List<RoomEntity> queryRaw(String where, String... selectionArg) {
	        return getDao().queryRaw(where, selectionArg);
	    }

}
