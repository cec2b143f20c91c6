/*
 * A plain WheelView whose two constructors pass straight through, adding nothing of its own.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One wheel column of a time picker.
 */
public class TimeWheelColumnPicker extends WheelView {

    public TimeWheelColumnPicker(Context context) {
        super(context);
    }

    public TimeWheelColumnPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
