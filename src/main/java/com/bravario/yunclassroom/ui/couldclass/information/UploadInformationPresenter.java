/*
 * Holds the view it is built with and records the lifecycle owner passed to onCreate. Every other
 * lifecycle callback, the event hook and release have empty bodies, so the only state that changes
 * after construction is the stored owner.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class UploadInformationPresenter implements UploadInformationContract.presenter {

    private UploadInformationContract.UploadInformationView view;
    /**
     * Null until onCreate supplies the owner.
     */
    private LifecycleOwner lifecycleOwner;

    public UploadInformationPresenter(UploadInformationContract.UploadInformationView view) {
        this.view = view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

    }

    @Override
    public void onLifecycleChanged(LifecycleOwner provider, Lifecycle.Event event) {

    }

    @Override
    public void release() {

    }
}
