/*
 * Defers a page's loading until its view exists and the page is visible, then calls onLazyLoad
 * once per view. onViewCreated and setUserVisibleHint both go through loadIfShown, because the
 * hint can arrive before or after the view is made. onDestroyView resets both flags, so a
 * recreated view loads again.
 */
package com.bravario.yunclassroom.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager page that loads its data once, the first time it is shown (at once outside a pager).
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean viewCreated;
    private boolean loaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    private void loadIfShown() {
        // All three must hold: the view is made, nothing is loaded yet, and the visible hint is
        // true. Fragment's hint defaults to true, so outside a pager the load happens on view
        // creation.
        if (viewCreated && !loaded && getUserVisibleHint()) {
            loaded = true;
            onLazyLoad();
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onLazyLoad() {
    }
}
