/*
 * Builds an OkHttp multipart/form-data body. Text fields go straight into the
 * MultipartBody.Builder as they are added, while files are held by key and only turned into parts
 * when buildBody runs, so all file parts follow the fields. Objects and string arrays are sent as
 * Gson JSON text, and ints as decimal strings. When a progress listener is present at the moment a
 * file or byte part is made, that part is wrapped in ProgressRequestBody so its upload bytes are
 * reported.
 */
package com.bravario.yunclassroom.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravario.yunclassroom.params.ParamsBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 带文件的请求参数构造类实现
 */
public class MultipartParamsBuilderImpl implements MultipartParamsBuilder {

    private MediaType mediaType = MediaType.parse("image/jpg");
    private MultipartBody.Builder multipartBuilder;
    private Gson gson;
    /**
     * Keyed by form field name, so adding a second file under the same key replaces the first.
     * HashMap iteration decides the order of the file parts.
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
    public ParamsBuilder put(@NonNull String k, @NonNull String[] values) {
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
    public MultipartBody build() {
        return buildBody();
    }

    public MultipartParamsBuilderImpl(String mediaTypeString) {
        mediaType = MediaType.parse(mediaTypeString);
        multipartBuilder = new MultipartBody.Builder();
        files = new HashMap<>();
    }

    /**
     * Only records the file; its part and progress wrapper are made in buildBody, so a listener
     * set after this call still applies to it.
     */
    public MultipartParamsBuilderImpl addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    public MultipartParamsBuilder putFileBytes(String k, String fileName, byte[] bytes) {
        RequestBody requestBody;
        if (progressListener == null) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), bytes);
        } else {
            requestBody = new ProgressRequestBody(RequestBody.create(MediaType.parse("video/*"), bytes),
                    progressListener, "1");
        }

        multipartBuilder.addFormDataPart(k, fileName, requestBody);
        return this;
    }


    @Override
    public MultipartParamsBuilder setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public MultipartBody buildBody() {
        //构建上传参数
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            RequestBody requestBody;
            if (progressListener == null) {
                requestBody = RequestBody.create(mediaType, file);
            } else {
                requestBody = new ProgressRequestBody(RequestBody.create(mediaType, file),
                        progressListener, entry.getKey());
            }
            multipartBuilder.addFormDataPart(entry.getKey(), file.getName(), requestBody);
        }
        // Sets the multipart/form-data content type. OkHttp's build throws if no field or file
        // part was added.
        multipartBuilder.setType(MultipartBody.FORM);
        return multipartBuilder.build();
    }

    public MultipartParamsBuilderImpl addField(String key, String value) {
        // A null value adds no part, but an empty string is still sent.
        if (value != null) multipartBuilder.addFormDataPart(key, value);
        return this;
    }

    public MultipartParamsBuilderImpl addObject(String key, Object v) {
        return v == null ? this : addField(key, getGson().toJson(v));
    }

    public MultipartParamsBuilderImpl addInt(String key, int v) {
        multipartBuilder.addFormDataPart(key, v + "");
        return this;
    }

    public MultipartParamsBuilderImpl addAll(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Null and empty strings are both skipped here, unlike in addField.
            if (!TextUtils.isEmpty(entry.getValue()))
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public MultipartParamsBuilderImpl addArray(@NonNull String key, @NonNull String[] v) {
        // Example: the array {"a","b"} is sent as the text ["a","b"].
        multipartBuilder.addFormDataPart(key, getGson().toJson(v));
        return this;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
