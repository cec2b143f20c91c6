package com.bravario.yunclassroom.upload;

import c.h;
import c.p;

import com.bravario.yunclassroom.util.LogUtil;

import java.io.IOException;

import okhttp3.ad;
import okhttp3.x;

/**
 * 进度监测请求主体，对真实请求主体进行包装
 */
public class ProgressRequestBody extends ad {


    protected String tag;
    protected ad delegate;//实际的待包装上传请求
    protected ProgressListener listener;//进度监听接口
    protected CountingSink countingSink;//包装完成的输出流

    /**
     * setDelegate must be called before this body is measured or written.
     */
    public ProgressRequestBody(ProgressListener listener) {
        this.listener = listener;
    }

    public ProgressRequestBody(ad delegate, ProgressListener listener, String tag) {
        this.delegate = delegate;
        this.listener = listener;
        this.tag = tag;
    }

    public void setDelegate(ad delegate) {
        this.delegate = delegate;
    }


    @Override
    public x a() {
        return delegate.a();
    }


    @Override
    public long b() {
        // Returns -1 when the delegate's length cannot be read. bytesWritten can then never equal
        // it, so done is never reported.
        long contentLength = -1;
        try {
            contentLength = delegate.b();
        } catch (IOException e) {
            LogUtil.log(e.getMessage());
        }
        return contentLength;
    }

    @Override
    public void a(c.d_2 sink) throws IOException {
        // When the sink is a c.c_2, the delegate writes to it directly and no progress is reported
        // for that pass.
        if (sink instanceof c.c_2) {
            delegate.a(sink);
        } else {
            // Every counted write gets a new CountingSink, so the count starts again at zero each
            // time the body is written.
            countingSink = new CountingSink(sink);
            c.d_2 bufferedSink = p.a(countingSink);
            delegate.a(bufferedSink);
            // The flush pushes buffered bytes through the counting sink, so the final progress
            // call fires before this method returns.
            bufferedSink.flush();
        }
    }

    protected final class CountingSink extends h {

        private long contentLength = 0L;
        private long bytesWritten;//已完成的写入字节
        private long lastUpdateTime = 0L;//上一次监听时间

        public CountingSink(c.x delegate) {
            super(delegate);
        }

        @Override
        public void a_(c.c_2 source, long byteCount) throws IOException {

            super.a_(source, byteCount);
            // The length is looked up on the first write, and again on later writes while it stays
            // 0 or -1.
            if (contentLength <= 0) {
                contentLength = ProgressRequestBody.this.b();
            }
            bytesWritten += byteCount;
            // There is at most one call per 100 ms, but the write that reaches contentLength
            // always reports done=true. lastUpdateTime starts at 0, so the first write always
            // reports.
            if ((System.currentTimeMillis() - lastUpdateTime >= 100) || bytesWritten == contentLength) {//不频繁发送通知，防止对正常上传速度的影响（如果监听耗时太大）
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength, tag);
                lastUpdateTime = System.currentTimeMillis();
            }

        }
    }


}
