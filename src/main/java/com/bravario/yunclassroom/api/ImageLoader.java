/*
 * Static helpers load an image from a URL, Uri, File or drawable resource into an ImageView
 * through the generated GlideApp API, with optional placeholder and error drawables. Most of them
 * first check isContextAlive, skip a null or empty source, and use the isCircle flag to choose
 * between a circular bitmap and a plain load. No state is kept between calls, because Glide owns
 * each request and ties it to the given context.
 */
package com.bravario.yunclassroom.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravario.yunclassroom.GlideApp;

import java.io.File;

public class ImageLoader {

    /**
     * A null context never loads, and an Activity that is finishing is rejected so no load starts
     * for a closing screen; any other context, such as the application, counts as alive.
     */
    private static boolean isContextAlive(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
            return true;
        }
        return false;
    }

    public static void loadUrlWithPlaceholder(Context context, String url, int placeholder, int error, ImageView imageView, boolean isCircle) {
        if (isContextAlive(context)) {
            // Only this URL variant sets skipMemoryCache, in both branches, so a bitmap already
            // held in memory from an earlier load is decoded again instead of reused.
            if (TextUtils.isEmpty(url)) return;
            // Glide keeps only the last transformation set for bitmaps, so here circleCrop, called
            // after centerInside, wins and the image is cut into a circle; asBitmap also makes an
            // animated source show as a still image.
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(url).skipMemoryCache(true).placeholder(placeholder).error(error).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                // In this branch centerInside is called last and replaces circleCrop, so the image
                // is only scaled down to fit, not cropped to a circle.
                GlideApp.with(context).load(url).skipMemoryCache(true).placeholder(placeholder).error(error).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }
    }

    public static void loadUriWithPlaceholder(Context context, Uri uri, int placeholder, int error, ImageView imageView, boolean isCircle) {
        if (isContextAlive(context)) {
            if (uri == null) return;
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(uri).placeholder(placeholder).error(error).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                GlideApp.with(context).load(uri).placeholder(placeholder).error(error).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }
    }

    public static void loadFileWithPlaceholder(Context context, File file, int placeholder, int error, ImageView imageView, boolean isCircle) {
        if (isContextAlive(context)) {
            if (file == null) return;
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(file).placeholder(placeholder).error(error).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                GlideApp.with(context).load(file).placeholder(placeholder).error(error).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }
    }

    public static void loadResourceWithPlaceholder(Context context, int resourceId, int placeholder, int error, ImageView imageView, boolean isCircle) {
        // The id is not checked: any int is passed to Glide as the model.
        if (isContextAlive(context)) {
            // boxed so the resource id is loaded and not taken as an int overload
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(Integer.valueOf(resourceId)).placeholder(placeholder).error(error).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                GlideApp.with(context).load(Integer.valueOf(resourceId)).placeholder(placeholder).error(error).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }
    }

    public static void loadUrlSimple(Context context, String url, int placeholder, boolean centerCrop, ImageView imageView) {
        // Only a null context stops this load; a finishing Activity and a null or empty url go on
        // to Glide, and neither dontAnimate nor a circle crop is applied.
        if (context == null) return;
        if (centerCrop) {
            // centerCrop fills the whole view and trims the overflow, rather than fitting the
            // image inside it.
            GlideApp.with(context).load(url).placeholder(placeholder).centerCrop().into(imageView);
        } else {
            GlideApp.with(context).load(url).placeholder(placeholder).into(imageView);
        }

    }

    /**
     * Follows the same steps as loadUrlWithPlaceholder but without placeholder or error drawables,
     * and it leaves Glide's memory cache in use.
     */
    public static void loadUrl(Context context, String url, ImageView imageView, boolean isCircle) {
        if (isContextAlive(context)) {
            if (TextUtils.isEmpty(url)) return;
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(url).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                GlideApp.with(context).load(url).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }

    }

    public static void loadUri(Context context, Uri uri, ImageView imageView, boolean isCircle) {
        if (isContextAlive(context)) {
            if (uri == null) return;
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(uri).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                GlideApp.with(context).load(uri).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }
    }

    public static void loadFile(Context context, File file, ImageView imageView, boolean isCircle) {
        if (isContextAlive(context)) {
            if (file == null) return;
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(file).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                GlideApp.with(context).load(file).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }
    }

    public static void loadResource(Context context, int resourceId, ImageView imageView, boolean isCircle) {
        if (isContextAlive(context)) {
            // boxed so the resource id is loaded and not taken as an int overload
            if (isCircle) {
                GlideApp.with(context).asBitmap().load(Integer.valueOf(resourceId)).centerInside().circleCrop().dontAnimate().into(imageView);
            } else {
                GlideApp.with(context).load(Integer.valueOf(resourceId)).circleCrop().centerInside().dontAnimate().into(imageView);
            }
        }
    }
}
