/*
 * A single-choice state filter. As soon as a radio button becomes checked, it reports a code of
 * -1, 0, 1 or 2 to the listener and dismisses. changeCount is shared by selectState and the change
 * listener, and lets a check that selectState makes in code pass without being reported.
 * selectState resets the counter to 1 before checking the wanted button, so that button's change
 * event is the one that brings it to 2 and is skipped.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravario.yunclassroom.R;

import razerdp.basepopup.BasePopupWindow;

public class ShowActivityStatePopup extends BasePopupWindow {

    public interface OnStateSelectedListener {
        void onStateSelected(int stateCode);
    }

    private OnStateSelectedListener stateListener;

    private RadioGroup stateGroup;
    private RadioButton allStateRadio;
    private RadioButton noStartStateRadio;
    private RadioButton goingStateRadio;
    private RadioButton endStateRadio;

    /**
     * Counts check changes since the last selectState. The listener skips only the change that
     * makes it exactly 2.
     */
    private int changeCount;

    private boolean suppressCheck = false;

    public ShowActivityStatePopup(Context context) {
        super(context);
        stateGroup = (RadioGroup) findViewById(R.id.rg_show_activity_state);
        stateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // This throws even for a change made by selectState. The listener must therefore
                // be set before selectState checks a button that is not already checked.
                if (stateListener == null) {
                    throw new NullPointerException("OnPopupItemCheckListener cannot null");
                }
                // Trace: with "all" checked, selectState(1) sets the counter to 1. Its setChecked
                // fires one change, which makes 2, so nothing is reported. The user's next pick
                // makes 3 and is reported.
                changeCount++;
                if (changeCount == 2) {
                    return;
                }

                switch (i) {
                    case R.id.rb_all_state:
                        stateListener.onStateSelected(-1);
                        break;
                    case R.id.rb_no_start_state:
                        stateListener.onStateSelected(0);
                        break;
                    case R.id.rb_going_state:
                        stateListener.onStateSelected(1);
                        break;
                    case R.id.rb_end_state:
                        stateListener.onStateSelected(2);
                        break;
                }
                // Dismisses after every change that gets past the counter check, including an id
                // that matches no case.
                dismiss();
            }
        });
        allStateRadio = (RadioButton) findViewById(R.id.rb_all_state);
        noStartStateRadio = (RadioButton) findViewById(R.id.rb_no_start_state);
        goingStateRadio = (RadioButton) findViewById(R.id.rb_going_state);
        endStateRadio = (RadioButton) findViewById(R.id.rb_end_state);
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
        return createPopupById(R.layout.popup_show_activity_state);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public OnStateSelectedListener getOnStateSelectedListener() {
        return stateListener;
    }

    public void setOnStateSelectedListener(@Nullable OnStateSelectedListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * GONE removes the button from the layout so it takes no space, but selectState(0) can still
     * check it in code.
     */
    public void hideNoStartOption() {
        noStartStateRadio.setVisibility(View.GONE);
    }

    /**
     * Presets the check without reporting it. If the wanted button is already checked, no change
     * event will fire, so the counter is set straight to 2, the same value a programmatic check
     * would leave. Codes other than -1 to 2 check nothing.
     */
    public void selectState(int stateCode) {
        changeCount = 1;
        suppressCheck = false;
        switch (stateCode) {
            case -1:
                if (allStateRadio.isChecked()) {
                    changeCount = 2;
                } else {
                    allStateRadio.setChecked(true);
                }
                break;
            case 0 :
                if (noStartStateRadio.isChecked()) {
                    changeCount = 2;
                } else {
                    noStartStateRadio.setChecked(true);
                }
                break;
            case 1 :
                if (goingStateRadio.isChecked()) {
                    changeCount = 2;
                } else {
                    goingStateRadio.setChecked(true);
                }
                break;
            case 2 :
                if (endStateRadio.isChecked()) {
                    changeCount = 2;
                } else {
                    endStateRadio.setChecked(true);
                }
                break;
        }
    }
}
