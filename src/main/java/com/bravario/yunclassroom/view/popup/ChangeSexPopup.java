/*
 * Offers a popup for choosing sex, with male and female buttons that report 1 or 0 to a single
 * SexSelectListener set through setSexListener, plus a cancel button.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

public class ChangeSexPopup extends razerdp.basepopup.BasePopupWindow {

    private TextView changeManText;
    private TextView changeFemaleText;
    private TextView cancelText;

    private SexSelectListener sexListener; // 0为女、1为男

    /**
     * The choice is reported as 1 for male and 0 for female. dismiss() runs only after a listener has
     * received it, so with no listener the two sex buttons do nothing. Cancel always calls dismiss().
     */
    public ChangeSexPopup(Context context) {
        super(context);

        changeManText = (TextView) findViewById(R.id.tv_change_man);
        changeManText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexListener != null) {
                    // The listener runs before dismiss(), so it sees the popup while it is still
                    // showing.
                    sexListener.onSexSelected(1);
                    dismiss();
                }
            }
        });
        changeFemaleText = (TextView) findViewById(R.id.tv_change_female);
        changeFemaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexListener != null) {
                    sexListener.onSexSelected(0);
                    dismiss();
                }
            }
        });
        cancelText = (TextView) findViewById(R.id.tv_change_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Returning null supplies no show animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // Returning null registers no view as the click-to-dismiss target.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        // The constructor's lookups look up ids in this layout.
        return createPopupById(R.layout.popup_update_sex);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    /**
     * Each click reads this field, so a replacement listener takes effect on the next tap. Passing
     * null makes the two sex buttons do nothing again.
     */
    public void setSexListener(SexSelectListener listener) {
        this.sexListener = listener;
    }

    public interface SexSelectListener {
        /**
         * Receives only 1 or 0, from the male or the female button.
         */
        void onSexSelected(int sex);
    }
}
