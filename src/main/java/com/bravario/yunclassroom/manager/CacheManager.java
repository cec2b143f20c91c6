package com.bravario.yunclassroom.manager;

import com.bumptech.glide.Glide;
import com.bravario.yunclassroom.YunApplication;

/**
 * The app's in-memory caches, dropped when the home screen closes.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Drops the images held in memory. */
    public void clear() {
        Glide.get(YunApplication.getInstance()).clearMemory();
    }
}
