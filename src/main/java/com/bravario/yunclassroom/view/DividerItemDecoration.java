package com.bravario.yunclassroom.view;

import android.content.Context;

/**
 * The list divider the screens name: the support library's item divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
