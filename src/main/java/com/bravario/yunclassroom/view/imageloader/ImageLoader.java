package com.bravario.yunclassroom.view.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's image loading, on Glide: plain, with a placeholder, GIFs, originals, thumbnails,
 * bitmaps for custom targets, and the cached file of a URL.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Map<String, ImageLoadListener> progressListeners = new HashMap<String, ImageLoadListener>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void load(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView);
    }

    /** The placeholder shows while loading and stays when the load fails. */
    public void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void loadGif(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /** Full size, not scaled down to the view. */
    public void loadOriginal(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(imageView);
    }

    /** A tenth-size preview first, then the image. */
    public void loadThumbnail(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).thumbnail(0.1f).into(imageView);
    }

    /** The small image shows while the large one loads; the large one's listener hears the end. */
    public void loadWithThumbnail(Context context, final String url, String thumbnailUrl, ImageView imageView) {
        Glide.with(context).load(url)
                .thumbnail(Glide.with(context).load(thumbnailUrl))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        notifyProgress(url, 0, e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        notifyProgress(url, 100, null);
                        return false;
                    }
                })
                .into(imageView);
    }

    public void addProgressListener(String url, ImageLoadListener listener) {
        progressListeners.put(url, listener);
    }

    private void notifyProgress(String url, int progress, GlideException e) {
        ImageLoadListener listener = progressListeners.remove(url);
        if (listener != null) {
            listener.onProgress(progress, true, e);
        }
    }

    public void preload(Context context, Object model) {
        Glide.with(context).load(model).preload();
    }

    public void loadBitmapFromFile(Context context, File file, Target<Bitmap> target) {
        Glide.with(context).asBitmap().load(file).into(target);
    }

    public void loadBitmapFromUrl(Context context, String url, Target<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }

    /** Downloads into Glide's disk cache if needed; blocks, so call it off the main thread. */
    public File getCachedFile(Context context, String url) throws Exception {
        return Glide.with(context).downloadOnly().load(url).submit().get();
    }
}
