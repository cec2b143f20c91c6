package com.bravario.yunclassroom.view.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens the picker for a result: an ArrayList of paths under "select_result", or for a video
 * the MediaItem under "video", delivered to the config's request code.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String VIDEO_RESULT = "video";

    private static ImageSelectorConfig config;

    public static ImageSelectorConfig getConfig() {
        return config;
    }

    public static void open(Activity activity, ImageSelectorConfig selectorConfig) {
        config = selectorConfig;
        activity.startActivityForResult(intent(activity), selectorConfig.getRequestCode());
    }

    public static void open(Fragment fragment, ImageSelectorConfig selectorConfig) {
        config = selectorConfig;
        fragment.startActivityForResult(intent(fragment.getActivity()), selectorConfig.getRequestCode());
    }

    private static Intent intent(Context context) {
        return new Intent(context, ImageSelectorActivity.class);
    }
}
