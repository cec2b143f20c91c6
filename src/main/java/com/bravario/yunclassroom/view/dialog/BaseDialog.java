package com.bravario.yunclassroom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A title-less dialog whose content view (getLayoutId) is set when the constructor returns, so
 * subclasses can look up their views right after super(context).
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();
}
