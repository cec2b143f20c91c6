package com.bravario.yunclassroom.view.imageloader;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Hears how far the image at one URL has loaded: progress 0..100, done when the load ended
 * (exception set when it failed).
 */
public interface ImageLoadListener {
    void onProgress(int progress, boolean done, GlideException exception);
}
