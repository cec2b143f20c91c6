/*
 * Lets the user choose which kind of classroom activity to create and forwards each tap as an
 * integer to one optional listener. All five views are wired in the constructor, each to a fixed
 * code. Taps made while no listener is set are ignored. Because the popup never closes itself, the
 * listener must dismiss it for every code, including the close code.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravario.yunclassroom.R;

/**
 * Base type is razerdp.basepopup.BasePopupWindow. Every button only reports a type code and does nothing else: close
 * 0, attendance 1, question 2, discussion 3, survey 4.
 */
public class CreateActivityPopup extends razerdp.basepopup.BasePopupWindow {

    /**
     * The close view is a plain ImageView while the create buttons are ImageButtons. Each cast
     * must match the layout's view type, or construction throws ClassCastException.
     */
    private ImageView closeButton;
    private ImageButton createAttendanceButton;
    private ImageButton createQuestionButton;
    private ImageButton createDiscussButton;
    private ImageButton createSurveyButton;

    /**
     * May be null. It is read at click time, so setListener can be called after construction or
     * swapped later.
     */
    private OnTypeSelectListener listener;

    public CreateActivityPopup(Context context) {
        super(context);

        closeButton = (ImageView) findViewById(R.id.popup_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports 0 instead of dismissing, so the listener must treat 0 as the
                // closing case.
                if(listener != null){
                    listener.onTypeSelected(0);
                }
            }
        });

        createAttendanceButton = (ImageButton) findViewById(R.id.popup_btn_create_attendance);
        createAttendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTypeSelected(1);
                }
            }
        });

        createQuestionButton = (ImageButton) findViewById(R.id.popup_btn_create_question);
        createQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTypeSelected(2);
                }
            }
        });

        createDiscussButton = (ImageButton) findViewById(R.id.popup_btn_create_discuss);
        createDiscussButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTypeSelected(3);
                }
            }
        });

        createSurveyButton = (ImageButton) findViewById(R.id.popup_btn_create_survey);
        createSurveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTypeSelected(4);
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
        // This layout must supply popup_close and the four popup_btn_create ids.
        return createPopupById(R.layout.popup_create_activity);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public OnTypeSelectListener getListener() {
        return listener;
    }

    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * type is 0 for close or 1 to 4 for the create buttons; no other value is sent.
     */
    public interface OnTypeSelectListener{
        void onTypeSelected(int type);
    }
}
