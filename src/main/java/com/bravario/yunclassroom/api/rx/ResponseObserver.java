package com.bravario.yunclassroom.api.rx;

import com.bravario.yunclassroom.api.ApiException;

import io.reactivex.observers.DefaultObserver;

/**
 * Observer with the screens' hooks: onStart (on subscribe), onSuccess for each value,
 * onFailure with an ApiException for any error, then onFinish after an error or completion.
 */
public abstract class ResponseObserver<T> extends DefaultObserver<T> {

    @Override
    protected void onStart() {
    }

    public void onSuccess(T response) {
    }

    public void onFailure(ApiException e) {
    }

    public void onFinish() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e instanceof ApiException ? (ApiException) e : new ApiException(e));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
