package com.bravario.yunclassroom.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor HttpClientProvider adds last. When the system property yunclassroom.server
 * (host:port) is set, every request goes to that host and port over http, with its path and
 * query kept; unset, the hosts the code names stay.
 */
public class HttpClientComponent implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty("yunclassroom.server");
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        int colon = server.lastIndexOf(':');
        HttpUrl url = request.url().newBuilder()
                .scheme("http")
                .host(colon < 0 ? server : server.substring(0, colon))
                .port(colon < 0 ? 80 : Integer.parseInt(server.substring(colon + 1)))
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
