/*
 * Adapts OkHttp to FileDownloader's connection interface. Headers collect in a Request.Builder,
 * execute builds the request and runs it synchronously, and the code, headers and body are read
 * from the stored Response until ending clears it. Factory builds one client on the first create
 * and shares it with every connection.
 */
package com.bravario.yunclassroom.api;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloadConnection implements FileDownloadConnection {
    private final Request.Builder requestBuilder;
    final OkHttpClient client;
    private Request cachedRequest;
    private Response response;

    OkHttpDownloadConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    public OkHttpDownloadConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }


    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String method, long contentLength) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");
        return response.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // The built request is cached and execute reuses it, so a header added after this call is
        // not sent until ending clears the cache.
        if (cachedRequest == null) {
            cachedRequest = requestBuilder.build();
        }
        return cachedRequest.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Before execute, or after ending, both header lookups return null instead of throwing.
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String url) throws ProtocolException {
        // Returns false and leaves the builder's default GET method in place.
        return false;
    }

    @Override
    public void execute() throws IOException {
        if (cachedRequest == null) cachedRequest = requestBuilder.build();
        // Blocks the calling thread; if it throws an IOException, response keeps its earlier
        // value.
        response = client.newCall(cachedRequest).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");
        return response.code();
    }

    @Override
    public void ending() {
        // A later execute rebuilds the request from the builder, which still holds every added
        // header.
        cachedRequest = null;
        response = null;
    }

    public static class Factory implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        public Factory() {
        }

        public Factory(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        /**
         * The first create builds this builder and then drops it, so changes must be made before
         * that; any builder returned later is never used.
         */
        public OkHttpClient.Builder getClientBuilder() {
            if (clientBuilder == null) clientBuilder = new OkHttpClient.Builder();
            return clientBuilder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            if (client == null) {
                synchronized (Factory.class) {
                    if (client == null) {
                        // Without a supplied builder, a plain OkHttpClient with default settings
                        // is used.
                        client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpDownloadConnection(url, client);
        }
    }
}
