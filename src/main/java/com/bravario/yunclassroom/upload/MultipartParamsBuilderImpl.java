package com.bravario.yunclassroom.upload;

import android.support.annotation.af;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravario.yunclassroom.params.ParamsBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ad;
import okhttp3.x;
import okhttp3.y;

/**
 * 带文件的请求参数构造类实现
 */
public class MultipartParamsBuilderImpl implements MultipartParamsBuilder {

    /**
     * The constructor always overwrites this value; it only holds until then.
     */
    private x mediaType = x.b("image/jpg");
    private y.a_2 multipartBuilder;
    private Gson gson;
    /**
     * Files are only turned into parts in buildBody, so a listener set after addFile still applies
     * to them. A repeated key replaces the earlier file. Part order follows HashMap order.
     */
    private Map<String, File> files;
    private ProgressListener progressListener;

    @Override
    public ParamsBuilder put(String k, int v) {
        return addInt(k, v);
    }

    @Override
    public ParamsBuilder put(String k, Object v) {
        return addObject(k, v);
    }

    @Override
    public ParamsBuilder put(String k, String v) {
        return addField(k, v);
    }

    @Override
    public ParamsBuilder put(@af String k, @af String[] values) {
        return addArray(k, values);
    }

    @Override
    public ParamsBuilder putAll(Map params) {
        return addAll(params);
    }

    @Override
    public MultipartParamsBuilder putFile(String k, File file) {
        return addFile(k, file);
    }

    @Override
    public y build() {
        return buildBody();
    }

    public MultipartParamsBuilderImpl(String mediaTypeString) {
        mediaType = x.b(mediaTypeString);
        multipartBuilder = new y.a_2();
        files = new HashMap<>();
    }

    public MultipartParamsBuilderImpl addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    public MultipartParamsBuilder putFileBytes(String k, String fileName, byte[] bytes) {
        // Byte parts are built at once, so setProgressListener must be called before putFileBytes
        // for these bytes to report progress. Their progress key is always "1".
        ad requestBody;
        if (progressListener == null) {
            requestBody = ad.a(x.b("video/*"), bytes);
        } else {
            requestBody = new ProgressRequestBody(ad.a(x.b("video/*"), bytes),
                    progressListener, "1");
        }

        multipartBuilder.a(k, fileName, requestBody);
        return this;
    }


    @Override
    public MultipartParamsBuilder setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public y buildBody() {
        //构建上传参数
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            ad requestBody;
            if (progressListener == null) {
                requestBody = ad.a(mediaType, file);
            } else {
                requestBody = new ProgressRequestBody(ad.a(mediaType, file),
                        progressListener, entry.getKey());
            }
            multipartBuilder.a(entry.getKey(), file.getName(), requestBody);
        }
        // Call this only once. Every call appends the stored file parts to the same builder again.
        multipartBuilder.a(y.e);
        return multipartBuilder.a();
    }

    public MultipartParamsBuilderImpl addField(String key, String value) {
        // Null values are skipped, but empty strings are still added.
        if (value != null) multipartBuilder.a(key, value);
        return this;
    }

    public MultipartParamsBuilderImpl addObject(String key, Object v) {
        return v == null ? this : addField(key, getGson().toJson(v));
    }

    public MultipartParamsBuilderImpl addInt(String key, int v) {
        // The int is sent as decimal text.
        multipartBuilder.a(key, v + "");
        return this;
    }

    public MultipartParamsBuilderImpl addAll(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Unlike addField, this skips empty values as well as null ones.
            if (!TextUtils.isEmpty(entry.getValue()))
                multipartBuilder.a(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public MultipartParamsBuilderImpl addArray(@af String key, @af String[] v) {
        multipartBuilder.a(key, getGson().toJson(v));
        return this;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
