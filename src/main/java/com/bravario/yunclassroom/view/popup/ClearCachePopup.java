/*
 * Asks whether to clear the cache and reports the answer to an optional listener as a boolean. The
 * clear button sends true and the cancel button sends false.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

/**
 * Base type is razerdp.basepopup.BasePopupWindow. Neither button calls dismiss() itself, so the listener decides what
 * follows a choice.
 */
public class ClearCachePopup extends razerdp.basepopup.BasePopupWindow {

    private TextView clearButton;
    private TextView cancelButton;

    /**
     * May stay null, and each click checks it at tap time, so a tap without a listener does
     * nothing and the popup stays open.
     */
    private OnClearCacheListener listener;

    public ClearCachePopup(Context context) {
        super(context);

        clearButton = (TextView) findViewById(R.id.tv_clear_cache);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirm(true);
                }
            }
        });

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Cancel also goes through onConfirm, so the listener must close the popup for
                    // both answers if it should close.
                    listener.onConfirm(false);
                }
            }
        });

    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        // This layout must contain tv_clear_cache and tv_cancel.
        return createPopupById(R.layout.popup_clear_cache);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public void setListener(OnClearCacheListener listener) {
        this.listener = listener;
    }

    /**
     * confirm is true only when the clear button was tapped.
     */
    public interface OnClearCacheListener{
        void onConfirm(boolean confirm);
    }
}
