package com.bravario.yunclassroom;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp (used by
 * api/ImageLoader) from it.
 */
@GlideModule
public final class YunGlideModule extends AppGlideModule {
}
