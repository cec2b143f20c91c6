/*
 * A playback-speed menu that reports one of five factors, from 0.75 to 2, and closes. The popup is
 * its own radio-group listener. Each new check maps the button id to a float, passes it to the
 * listener and dismisses. The 1x button is checked in the constructor, before any listener can be
 * set, so that first check reports nothing. showPopupWindow is overridden to place the menu
 * relative to its anchor.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravario.yunclassroom.R;

import razerdp.basepopup.BasePopupWindow;

public class SpeedMenuPopup extends BasePopupWindow implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup speedGroup;

    private RadioButton speed075Radio;
    private RadioButton speed1Radio;
    private RadioButton speed125Radio;
    private RadioButton speed15Radio;
    private RadioButton speed2Radio;

    private OnSpeedSelectedListener speedListener;

    public SpeedMenuPopup(Context context) {
        // Sizes the popup to wrap its content in both directions.
        super(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        speedGroup = (RadioGroup) findViewById(R.id.rg_speed);
        speedGroup.setOnCheckedChangeListener(this);

        speed075Radio = (RadioButton) findViewById(R.id.rb_0s75);
        speed1Radio = (RadioButton) findViewById(R.id.rb_1s0);
        // Checked after the group listener is attached, so this fires onCheckedChanged.
        // speedListener is still null at that point, so nothing is reported or dismissed.
        speed1Radio.setChecked(true);
        speed125Radio = (RadioButton) findViewById(R.id.rb_1s25);
        speed15Radio = (RadioButton) findViewById(R.id.rb_1s5);
        speed2Radio = (RadioButton) findViewById(R.id.rb_2s0);
    }

    public interface OnSpeedSelectedListener {
        void onSpeedSelected(float speedMode);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Picking the speed that is already checked fires no change, so there is no callback and
        // dismiss() is not called. Without a listener the check still moves, but nothing is reported.
        switch (i) {
            case R.id.rb_0s75:
                if (speedListener != null) {
                    speedListener.onSpeedSelected(0.75f);
                    dismiss();
                }
                break;
            case R.id.rb_1s0:
                if (speedListener != null) {
                    speedListener.onSpeedSelected(1f);
                    dismiss();
                }
                break;
            case R.id.rb_1s25:
                if (speedListener != null) {
                    speedListener.onSpeedSelected(1.25f);
                    dismiss();
                }
                break;
            case R.id.rb_1s5:
                if (speedListener != null) {
                    speedListener.onSpeedSelected(1.5f);
                    dismiss();
                }
                break;
            case R.id.rb_2s0:
                if (speedListener != null) {
                    speedListener.onSpeedSelected(2f);
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    /**
     * Integer division: a 101 px wide anchor gives 404 / 5 = 80, and -getHeight() / 3 truncates toward
     * zero.
     */
    @Override
    public void showPopupWindow(View anchor) {
        // The offsets are set before super.showPopupWindow so they apply to this showing. The menu
        // is moved right by four fifths of the anchor's width and up by a third of getHeight().
        setOffsetX(anchor.getWidth() * 4 / 5);
        setOffsetY(-getHeight() / 3);
        super.showPopupWindow(anchor);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_speed_menu);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    /**
     * A pick is reported, and the menu dismissed, only if this has been set before the user makes
     * that pick.
     */
    public void setOnSpeedSelectedListener(OnSpeedSelectedListener listener) {
        this.speedListener = listener;
    }
}
