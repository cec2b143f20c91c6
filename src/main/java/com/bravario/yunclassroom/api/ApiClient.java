/*
 * getService builds the Retrofit service on its first call and returns that same instance
 * afterwards; synchronized keeps two threads from building two instances. Through the call
 * adapter, service methods can return RxJava 2 types, and Gson converts request and response
 * bodies to and from JSON.
 */
package com.bravario.yunclassroom.api;

import com.bravario.yunclassroom.constant.AppConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ClassroomApi service, built by Retrofit on HttpClientProvider's OkHttpClient.
 * Relative paths resolve against AppConstants.BASE_URL.
 */
public class ApiClient {

    private static ClassroomApi service;

    public static synchronized ClassroomApi getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .client(HttpClientProvider.getClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ClassroomApi.class);
        }
        return service;
    }
}
