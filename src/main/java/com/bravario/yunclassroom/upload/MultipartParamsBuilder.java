/*
 * Extends the key/value builder with file and raw-byte parts and an optional progress listener,
 * and fixes the built result to an OkHttp MultipartBody.
 */
package com.bravario.yunclassroom.upload;

import com.bravario.yunclassroom.params.ParamsBuilder;

import java.io.File;

import okhttp3.MultipartBody;

/**
 * 带文件的请求参数构造类
 */
public interface MultipartParamsBuilder extends ParamsBuilder<MultipartBody> {
    MultipartParamsBuilder putFile(String k, File file);

    MultipartParamsBuilder setProgressListener(ProgressListener progressListener);

    MultipartParamsBuilder putFileBytes(String k, String fileName, byte[] bytes);
}
