/*
 * Holds every setting of the picker. It is built with ImageSelectorBuilder and read by
 * ImageSelectorActivity through the static field that ImageSelector.open sets. The defaults are a
 * blue bar and status bar with white text, multi select of up to 9, a 1:1 crop to 500x500 when
 * cropping is turned on, pictures rather than video, and request code 5. The selected-path list is
 * one mutable list that the getter hands out as is, so anything added to it is seen by every
 * reader.
 */
package com.bravario.yunclassroom.view.imageselector;

import android.graphics.Color;

import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the picker shows and returns: colours of its bar, single or multi select (up to
 * maxCount, less the images the caller already holds), a camera tile, cropping to a size,
 * pictures or one video, and the request code of the result.
 */
public class ImageSelectorConfig implements Serializable {
    /**
     * Transient, so a serialized and restored config comes back with a null loader.
     */
    private transient ImageLoader loader;
    private int titleBgColor = Color.parseColor("#1E88E5");
    private int statusBarColor = Color.parseColor("#1565C0");
    private int titleColor = Color.WHITE;
    private int btnTextColor = Color.WHITE;
    private int backIconColor = Color.WHITE;
    private boolean multiSelect = true;
    private boolean showCamera;
    /**
     * Upper bound on the whole set, including the existingCount images the caller already has; the
     * activity's label shows maxCount minus existingCount as what is left.
     */
    private int maxCount = 9;
    private int existingCount;
    private boolean preview;
    private boolean crop;
    /**
     * ImageSelectorActivity.crop uses this ratio to size the centred region; outputX and outputY
     * then give the final pixel size, even when they do not share this ratio.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 500;
    private int outputY = 500;
    private boolean video;
    /**
     * Passed to startActivityForResult, so the caller must check for this value in its own
     * onActivityResult.
     */
    private int requestCode = 5;
    private String filePath;
    private boolean original;
    /**
     * Starts empty for each new config.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    public ImageLoader getLoader() {
        return loader;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getBtnTextColor() {
        return btnTextColor;
    }

    public int getBackIconColor() {
        return backIconColor;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getExistingCount() {
        return existingCount;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isVideo() {
        return video;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isOriginal() {
        return original;
    }

    /**
     * Returns the live list rather than a copy; ImageSelectorActivity copies it before cropping.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public static class ImageSelectorBuilder {
        /**
         * build returns this same instance, so builder calls made after build still change the
         * config already handed out.
         */
        private final ImageSelectorConfig config = new ImageSelectorConfig();

        public ImageSelectorBuilder(ImageLoader loader) {
            config.loader = loader;
        }

        public ImageSelectorBuilder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public ImageSelectorBuilder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public ImageSelectorBuilder titleColor(int color) {
            config.titleColor = color;
            return this;
        }

        public ImageSelectorBuilder btnTextColor(int color) {
            config.btnTextColor = color;
            return this;
        }

        public ImageSelectorBuilder backIconColor(int color) {
            config.backIconColor = color;
            return this;
        }

        /**
         * multiSelect is already true by default; this method and singleSelect just set the flag,
         * and the last call wins.
         */
        public ImageSelectorBuilder multiSelect() {
            config.multiSelect = true;
            return this;
        }

        public ImageSelectorBuilder singleSelect() {
            config.multiSelect = false;
            return this;
        }

        public ImageSelectorBuilder showCamera() {
            config.showCamera = true;
            return this;
        }

        /**
         * No check is made here; the value is stored as given.
         */
        public ImageSelectorBuilder maxNum(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        /** How many images the caller already holds; they count against maxNum. */
        public ImageSelectorBuilder setPreSelectedCount(int count) {
            config.existingCount = count;
            return this;
        }

        public ImageSelectorBuilder enablePreview() {
            config.preview = true;
            return this;
        }

        /**
         * Crop only takes effect for pictures, where ImageSelectorActivity applies it in
         * finishWith to every returned path.
         */
        public ImageSelectorBuilder needCrop() {
            config.crop = true;
            return this;
        }

        /** The crop's aspect ratio and the size in pixels of the image it gives. */
        public ImageSelectorBuilder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        /** Pick one video instead of pictures; it comes back as the "video" MediaItem. */
        public ImageSelectorBuilder selectVideo() {
            config.video = true;
            return this;
        }

        public ImageSelectorBuilder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageSelectorConfig build() {
            return config;
        }
    }
}
