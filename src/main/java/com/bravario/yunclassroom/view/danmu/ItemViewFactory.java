/*
 * Abstract factory pairing a view builder for model M with an integer view type.
 */
package com.bravario.yunclassroom.view.danmu;

import android.view.View;

/**
 * 类名称：ItemViewFactory
 */
public abstract class ItemViewFactory<M> {

    public abstract View createView(M data);

    public abstract int getViewType();
}
