/*
 * Wraps another OkHttp RequestBody, passing through its content type and length. While the real
 * upload writes the body, a forwarding sink counts the bytes and reports them to a
 * ProgressListener with this body's tag. A fresh counting sink is made on each non-Buffer write,
 * so counts restart with every write pass.
 */
package com.bravario.yunclassroom.upload;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.bravario.yunclassroom.util.LogUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 进度监测请求主体，对真实请求主体进行包装
 */
public class ProgressRequestBody extends RequestBody {


    protected String tag;
    protected RequestBody delegate;//实际的待包装上传请求
    protected ProgressListener listener;//进度监听接口
    protected CountingSink countingSink;//包装完成的输出流

    /**
     * This constructor leaves the delegate unset, so setDelegate must be called before the body is
     * written or its type or length is asked for.
     */
    public ProgressRequestBody(ProgressListener listener) {
        this.listener = listener;
    }

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener, String tag) {
        this.delegate = delegate;
        this.listener = listener;
        this.tag = tag;
    }

    public void setDelegate(RequestBody delegate) {
        this.delegate = delegate;
    }


    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }


    @Override
    public long contentLength() {
        // A failure to get the length is logged and returned as -1, which means the length is
        // unknown.
        long contentLength = -1;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            LogUtil.log(e.getMessage());
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // When the sink is a Buffer, the delegate writes to it directly and no progress is reported
        // for that pass.
        if (sink instanceof Buffer) {
            delegate.writeTo(sink);
        } else {
            countingSink = new CountingSink(sink);
            BufferedSink bufferedSink = Okio.buffer(countingSink);
            delegate.writeTo(bufferedSink);
            // The flush pushes bytes still held in the Okio buffer through the counting sink, so
            // the last chunk is counted and reported.
            bufferedSink.flush();
        }
    }

    protected final class CountingSink extends ForwardingSink {

        /**
         * Zero means not yet known. The length is fetched on the first write and fetched again on
         * each write while it stays at or below zero.
         */
        private long contentLength = 0L;
        private long bytesWritten;//已完成的写入字节
        private long lastUpdateTime = 0L;//上一次监听时间

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {

            super.write(source, byteCount);
            if (contentLength <= 0) {
                contentLength = ProgressRequestBody.this.contentLength();
            }
            bytesWritten += byteCount;
            // Example: for a 1000-byte body written as 400, 400 and 200 bytes within 100 ms, the
            // first write reports 400 because lastUpdateTime starts at 0, the second reports
            // nothing, and the third reports 1000 with done true because it reaches the length.
            if ((System.currentTimeMillis() - lastUpdateTime >= 100) || bytesWritten == contentLength) {//不频繁发送通知，防止对正常上传速度的影响（如果监听耗时太大）
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength, tag);
                lastUpdateTime = System.currentTimeMillis();
            }

        }
    }


}
