package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

/**
 * Base type is razerdp.a.b_2. Neither button calls F() itself, so the listener decides what
 * follows a choice.
 */
public class ClearCachePopup extends razerdp.a.b_2 {

    private TextView clearButton;
    private TextView cancelButton;

    private OnClearCacheListener listener;

    public ClearCachePopup(Context context) {
        super(context);

        clearButton = (TextView) e(R.id.tv_clear_cache);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on either button do nothing.
                if(listener != null){
                    listener.onConfirm(true);
                }
            }
        });

        cancelButton = (TextView) e(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirm(false);
                }
            }
        });

    }

    @Override
    protected Animation a() {
        return null;
    }

    @Override
    public View b() {
        return null;
    }

    @Override
    public View c() {
        return d(R.layout.popup_clear_cache);
    }

    @Override
    public View d() {
        return null;
    }

    public void setListener(OnClearCacheListener listener) {
        this.listener = listener;
    }

    public interface OnClearCacheListener{
        void onConfirm(boolean confirm);
    }
}
