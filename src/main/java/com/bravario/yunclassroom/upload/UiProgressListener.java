/*
 * Moves progress callbacks onto the Android main thread. onProgress, which may run on the upload
 * thread, packs its arguments into a ProgressModel and sends it to a handler bound to the main
 * looper, and that handler calls the subclass's onProgressChanged. The handler refers to the
 * listener only through a weak reference; if that reference has been cleared when a message
 * arrives, the message is dropped.
 */
package com.bravario.yunclassroom.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/***
 * UI线程中运行的进度侦听
 */
public abstract class UiProgressListener implements com.bravario.yunclassroom.upload.ProgressListener {

    private static final int WHAT_PROGRESS = 2;
    private final Handler handler;

    public UiProgressListener() {
        // Bound to the main looper in the constructor, so the listener can be created on any
        // thread and its callbacks still run on the main thread.
        handler = new ProgressHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onProgress(long currentBytes, long contentLength, boolean done, String key) {
        // Message.obtain takes a message from Android's pool instead of allocating a new one for
        // every progress step.
        Message message = Message.obtain();
        message.obj = new ProgressModel(currentBytes, contentLength, done, key);
        message.what = WHAT_PROGRESS;
        handler.sendMessage(message);
    }

    /***
     * 进度侦听方法
     * @param currentBytes 已完成字节数
     * @param contentLength 总字节数
     * @param done 是否完成
     * @param key 上传项标识
     */
    public abstract void onProgressChanged(long currentBytes, long contentLength, boolean done, String key);

    /**
     * A non-static inner class, so each instance also refers to its enclosing listener. Its
     * getters are what the handler reads back.
     */
    public class ProgressModel implements Serializable {
        private long currentBytes;
        private long contentLength;
        private boolean done;
        private String key;

        public ProgressModel(long currentBytes, long contentLength, boolean done, String key) {
            this.currentBytes = currentBytes;
            this.contentLength = contentLength;
            this.done = done;
            this.key = key;
        }

        public long getCurrentBytes() {
            return currentBytes;
        }

        public ProgressModel setCurrentBytes(long currentBytes) {
            this.currentBytes = currentBytes;
            return this;
        }

        public long getContentLength() {
            return contentLength;
        }

        public ProgressModel setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public String getKey() {
            return key;
        }

        public boolean isDone() {
            return done;
        }

        public ProgressModel setDone(boolean done) {
            this.done = done;
            return this;
        }

        /**
         * The key is left out of this text.
         */
        @Override
        public String toString() {
            return "ProgressModel{" +
                    "currentBytes=" + currentBytes +
                    ", contentLength=" + contentLength +
                    ", done=" + done +
                    '}';
        }
    }


    /**
     * 处理UI 进度通知handler消息
     */
    private static class ProgressHandler extends Handler {
        /**
         * The handler class is static, so its only link to the listener is this weak reference.
         */
        private final WeakReference<UiProgressListener> listenerRef;

        public ProgressHandler(Looper mainLooper, UiProgressListener listener) {
            super(mainLooper);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PROGRESS:
                    UiProgressListener listener = listenerRef.get();
                    // If the listener has already been collected, the progress step is ignored.
                    if (listener != null) {
                        final ProgressModel progressModel = (ProgressModel) msg.obj;
                        listener.onProgressChanged(progressModel.getCurrentBytes(),
                                progressModel.getContentLength(),
                                progressModel.isDone(),progressModel.getKey());
                    }
                    break;
                // Any other message code falls back to the default Handler handling.
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
