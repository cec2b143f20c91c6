package com.bravario.yunclassroom.manager;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * The course resources being fetched: released (their downloads paused, kept for a resume) when
 * the home screen closes.
 */
public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        FileDownloader.getImpl().pauseAll();
    }
}
