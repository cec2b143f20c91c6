/*
 * Builds one shared OkHttp client with a 10 MiB disk cache, a per-host in-memory cookie jar and
 * interceptors that pick a cache policy by connectivity and copy any cookie named client into
 * AppConstants.client. Each call passes networkInterceptor and then HttpClientComponent as
 * application interceptors, and only requests that go to the network also pass
 * offlineCacheInterceptor. Both interceptors read the static client field, so they rely on
 * getClient having built it, which holds for any call made through that client.
 */
package com.bravario.yunclassroom.api;

import android.text.TextUtils;

import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.media.CacheDirs;
import com.bravario.yunclassroom.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientProvider {

    public final static int CONNECT_TIMEOUT = 5 * 1000; //5秒
    public final static int READ_TIMEOUT = 0; // 0 不限
    public final static int WRITE_TIMEOUT = 0; // 0 不限

    private static OkHttpClient client;
    /**
     * Cookies are stored in memory and keyed by host only, so each response's list replaces the
     * whole earlier list for that host: if one response sets a=1 and a later one sets b=2, only
     * b=2 is kept. Both methods lock on the jar, and an unknown host gets a new empty list.
     */
    static CookieJar cookieJar = new CookieJar() {
        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            cookieStore.put(url.host(), cookies);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(url.host());
            return cookies == null ? new ArrayList<Cookie>() : cookies;
        }
    };

    private static Interceptor networkInterceptor = new Interceptor() { // 联网拦截器(默认及网络请求)
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request
                    .newBuilder()
                    .header("Accept", "application/json")
                    .method(request.method(), request.body());
            // When online, a request that sets its own Cache-Control keeps it; otherwise no-cache
            // makes the cache revalidate with the server before it reuses a stored response.
            if (NetworkUtils.isNetworkAvailable()) {
                String cacheControl = request.header("Cache-Control");
                if (TextUtils.isEmpty(cacheControl)) {
                    builder.removeHeader("Pragma").header("Cache-Control", "no-cache");
                }
            } else {// OFFLINE, BUILD CACHE STRATEGY
                // When offline, only the cache may answer, and it accepts entries up to 31,536,000
                // seconds (one year) stale; a cache miss ends in OkHttp's 504 response instead of
                // a network attempt.
                builder.cacheControl(CacheControl.FORCE_CACHE).removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 365);
            }
            Response response = chain.proceed(builder.build());
            // The jar is read after the call returns, so AppConstants.client reflects
            // cookies that this response has just saved.
            List<Cookie> cookies = client.cookieJar().loadForRequest(builder.build().url());
            if (!cookies.isEmpty()) {
                String cookieHeader = buildCookieHeader(cookies);
                builder.header("Cookie", cookieHeader);
                // remember the value of the "client" cookie
                for (int i = 0; i < cookies.size(); i++) {
                    Cookie cookie = cookies.get(i);
                    if (cookie.name().equals("client")) {
                        AppConstants.client = cookie.value();
                    }
                }
            }
            return response.newBuilder().build();
        }
    };

    private static Interceptor offlineCacheInterceptor = new Interceptor() {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            // As a network interceptor this runs only for requests written to the network, never
            // for responses served from the cache, and it rebuilds the Cookie header from the jar
            // for the request's host.
            List<Cookie> cookies = client.cookieJar().loadForRequest(requestBuilder.build().url());
            if (!cookies.isEmpty()) {
                String cookieHeader = buildCookieHeader(cookies);
                requestBuilder.header("Cookie", cookieHeader);
                // remember the value of the "client" cookie
                for (int i = 0; i < cookies.size(); i++) {
                    Cookie cookie = cookies.get(i);
                    if (cookie.name().equals("client")) {
                        AppConstants.client = cookie.value();
                    }
                }
            }
            Response response = chain.proceed(requestBuilder.build());
            response = response.newBuilder().build();
            return response;
        }
    };


    /**
     * Creates the client once, using double-checked locking on the class; later calls return the
     * same instance, so the cache, cookie jar and interceptors are shared by the whole app.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    // The cache directory comes from CacheDirs for the application instance, and
                    // its size is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
                    File cacheFile = new File(CacheDirs.getHttpCacheDir(YunApplication.getInstance()));
                    client = new OkHttpClient.Builder()
                            .addInterceptor(networkInterceptor)// 加到末尾
                            .cookieJar(cookieJar)
                            .cache(new Cache(cacheFile, 10 * 1024 * 1024))
                            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                            .addNetworkInterceptor(offlineCacheInterceptor)
                            .addInterceptor(new HttpClientComponent())
                            .build();

                }
            }
        }
        return client;
    }

    /**
     * Joins cookies as name=value pairs separated by "; ", so [a=1, b=2] gives "a=1; b=2"; an
     * empty list gives an empty string.
     */
    private static String buildCookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }
}
