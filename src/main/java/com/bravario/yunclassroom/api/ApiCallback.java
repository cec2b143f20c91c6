package com.bravario.yunclassroom.api;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback with the hooks the screens override. onStart runs when the callback is
 * made (just before YunApi enqueues it); an answer with a 2xx status goes to onSuccess, any
 * other status to onFailure with its error body, a failed call (no network, bad JSON) to
 * onFailure with the Throwable; onFinish follows either.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    protected final Context context;

    public ApiCallback(Context context) {
        this.context = context;
        onStart();
    }

    public void onStart() {
    }

    public void onSuccess(int code, Response<T> response) {
    }

    public void onFailure(int code, Object error) {
    }

    public void onFinish() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.code(), response);
        } else {
            onFailure(response.code(), response.errorBody());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(-1, t);
        onFinish();
    }
}
