package com.bravario.yunclassroom;

import android.content.Context;

import com.bravario.yunclassroom.api.HttpClientProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp (used by
 * api/ImageLoader) from it. Images load through the app's OkHttp client, so they reach the same
 * hosts as its requests.
 */
@GlideModule
public final class YunGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientProvider.getClient()));
    }
}
