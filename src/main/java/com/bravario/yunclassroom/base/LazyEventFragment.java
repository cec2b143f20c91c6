package com.bravario.yunclassroom.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A lazily loaded page that inflates getLayoutId and receives EventBus events while it exists.
 */
public abstract class LazyEventFragment extends BaseLazyFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.registerEvents(this);
    }

    @Override
    public void onDestroy() {
        BaseActivity.unregisterEvents(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        createContentView(root, inflater);
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }

    /** Called when the page is shown or hidden in its pager. */
    protected void onVisibilityChanged(boolean visible) {
    }

    protected abstract int getLayoutId();

    protected abstract void createContentView(View root, LayoutInflater inflater);
}
