/*
 * Shows a radio list of timer lengths in seconds (none, 30, 60, 120, 300) and pre-checks the one
 * passed to the constructor. A newly checked choice is reported with its label to a
 * TimerSelectListener, and then the popup is dismissed. The class is its own RadioGroup listener,
 * and onCheckedChanged maps the checked button id back to a duration constant. A listener has to
 * be set after construction before any choice is reported or closes the popup.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravario.yunclassroom.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 计时器选择弹窗
 */
public class TimerMenuPopup extends razerdp.basepopup.BasePopupWindow implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgTimer;
    private RadioButton rbNoSet, rbThirtySecond, rbOneMinute, rbTwoMinutes, rbFiveMinutes;

    /**
     * Durations are in seconds and match the labels sent with them: 30 goes with "30秒", 60 with
     * "1分钟" and 300 with "5分钟".
     */
    public static final int TIMER_NONE = 0;
    public static final int TIMER_30_SECONDS = 30;
    public static final int TIMER_1_MINUTE = 60;
    public static final int TIMER_2_MINUTES = 120;
    public static final int TIMER_5_MINUTES = 300;
    /**
     * Source-retention marker for int parameters meant to hold one of the TIMER_ constants. It is
     * gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimerDuration {
    }

    /**
     * The field is public as well as settable through setTimerListener, and onCheckedChanged reads
     * it on every change.
     */
    public TimerSelectListener timerListener;

    public TimerMenuPopup(Context context, @TimerDuration int duration) {
        // Width and height are both wrap-content, so the popup takes the menu's own size.
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rgTimer = (RadioGroup) findViewById(R.id.rg_timer);
        // The listener is attached before the initial setChecked calls, so those calls reach
        // onCheckedChanged. timerListener is still null at that point, so nothing is reported and
        // dismiss() is not called.
        rgTimer.setOnCheckedChangeListener(this);

        // 计时时长
        rbNoSet = (RadioButton) findViewById(R.id.rb_no_set);
        // The constants all differ, so at most one button is checked here. A duration that matches
        // none leaves every button unchecked, and then any first tap counts as a change and is
        // reported.
        if (duration == TIMER_NONE) {
            rbNoSet.setChecked(true);
        }
        rbThirtySecond = (RadioButton) findViewById(R.id.rb_thirty_second);
        if (duration == TIMER_30_SECONDS) {
            rbThirtySecond.setChecked(true);
        }
        rbOneMinute = (RadioButton) findViewById(R.id.rb_one_minutes);
        if (duration == TIMER_1_MINUTE) {
            rbOneMinute.setChecked(true);
        }
        rbTwoMinutes = (RadioButton) findViewById(R.id.rb_two_minutes);
        if (duration == TIMER_2_MINUTES) {
            rbTwoMinutes.setChecked(true);
        }
        rbFiveMinutes = (RadioButton) findViewById(R.id.rb_five_minutes);
        if (duration == TIMER_5_MINUTES) {
            rbFiveMinutes.setChecked(true);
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

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_timer_menu);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both reporting and dismiss() need a listener. With none set, a choice only moves the check.
        // Tapping the button that is already checked is not a change, so it reports nothing.
        switch (checkedId) {
            case R.id.rb_no_set:
                if (timerListener != null) {
                    timerListener.onTimerSelected(TIMER_NONE, "不设置");
                    dismiss();
                }
                break;
            case R.id.rb_thirty_second:
                if (timerListener != null) {
                    timerListener.onTimerSelected(TIMER_30_SECONDS, "30秒");
                    dismiss();
                }
                break;
            case R.id.rb_one_minutes:
                if (timerListener != null) {
                    timerListener.onTimerSelected(TIMER_1_MINUTE, "1分钟");
                    dismiss();
                }
                break;
            case R.id.rb_two_minutes:
                if (timerListener != null) {
                    timerListener.onTimerSelected(TIMER_2_MINUTES, "2分钟");
                    dismiss();
                }
                break;
            case R.id.rb_five_minutes:
                if (timerListener != null) {
                    timerListener.onTimerSelected(TIMER_5_MINUTES, "5分钟");
                    dismiss();
                }
                break;
        }
    }

    /**
     * The new listener takes effect on the next checked change and reports nothing for the choice
     * that is already checked.
     */
    public void setTimerListener(TimerSelectListener listener) {
        this.timerListener = listener;
    }

    public interface TimerSelectListener {
        /**
         * duration is one of the five TIMER_ values in seconds, and name is the label shown for
         * it.
         */
        void onTimerSelected(@TimerDuration int duration, String name);
    }
}
