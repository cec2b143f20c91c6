/*
 * Wraps a DateTimePicker in an AlertDialog and keeps its own Calendar in step with the picker's
 * change events. The positive button hands that time to the listener.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * An AlertDialog around DateTimePicker: "确定" reports the picked day, hour and minute in
 * milliseconds (seconds cleared).
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final Calendar calendar = Calendar.getInstance();
    private DateTimePickedListener listener;

    public DateTimePickerDialog(Context context, long dateTime) {
        super(context);
        calendar.setTimeInMillis(dateTime);
        DateTimePicker picker = new DateTimePicker(context, dateTime);
        setView(picker);
        picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth, int hour, int minute) {
                // Seconds and milliseconds keep the starting value's until the button press clears
                // them.
                calendar.set(year, month, dayOfMonth, hour, minute);
            }
        });
        setButton(BUTTON_POSITIVE, "确定", this);
        // With a null listener the negative button just dismisses the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    public void setOnDateTimePickedListener(DateTimePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener the button only closes the dialog and the calendar is left as it is.
        if (listener != null) {
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            listener.onDateTimePicked(this, calendar.getTimeInMillis());
        }
    }

    public interface DateTimePickedListener {
        void onDateTimePicked(AlertDialog dialog, long dateTime);
    }
}
