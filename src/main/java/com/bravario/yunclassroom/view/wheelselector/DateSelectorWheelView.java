/*
 * Builds, in code, a vertical layout: a clickable title bar above a row of three equal-width
 * wheels for year, month and day. The wheels start on today. The day wheel's list is rebuilt
 * whenever year or month changes so it matches that month's length, and every change rewrites the
 * title with getSelectedDate. The wheel row can be shown or hidden through the visibility pair at
 * the end.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels under a title that shows the picked date ("yyyy-MM-dd"); tapping the
 * title is handed to the listener given to setTitleClick (the dialog folds the wheels with it).
 */
public class DateSelectorWheelView extends LinearLayout implements OnWheelChangedListener {
    /**
     * Year wheel index 0 stands for this year, so a year is FIRST_YEAR plus the index; index 124
     * is 2024.
     */
    private static final int FIRST_YEAR = 1900;

    private final RelativeLayout titleLayout;
    private final TextView titleText;
    private final LinearLayout wheelsLayout;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    public DateSelectorWheelView(Context context) {
        this(context, null);
    }

    public DateSelectorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleLayout = new RelativeLayout(context);
        titleLayout.setId(R.id.rl_date_time_title);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(16);
        titleText.setPadding(0, 24, 0, 24);
        titleLayout.addView(titleText, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        wheelsLayout = new LinearLayout(context);
        yearWheel = addWheel(context);
        monthWheel = addWheel(context);
        dayWheel = addWheel(context);
        addView(wheelsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Years run from FIRST_YEAR up to the current year only, so later dates can't be picked.
        yearWheel.setAdapter(new ArrayWheelAdapter(numbers(FIRST_YEAR, thisYear)));
        monthWheel.setAdapter(new ArrayWheelAdapter(numbers(1, 12)));
        yearWheel.setCurrentItem(thisYear - FIRST_YEAR);
        // Calendar.MONTH is already 0-based, matching the month wheel's index.
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        // The day wheel has no adapter until updateDays runs, and setCurrentItem ignores any index
        // while a wheel is empty, so this order is needed.
        updateDays();
        dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        // Listeners are added only after the start values are set, so setting those values doesn't
        // trigger onChanged; the title is then set once by hand.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);
        updateTitle();
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        wheelsLayout.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static String[] numbers(int from, int to) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        return values;
    }

    /** The day wheel lists the days of the picked month (28 to 31). */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear drops the time fields, so only the year and month set next decide the maximum.
        c.clear();
        c.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the new month's end is pulled back to its last day; 31 January moved to
        // February 2023 becomes index 27, the 28th.
        int day = Math.min(dayWheel.getCurrentItem(), days - 1);
        dayWheel.setAdapter(new ArrayWheelAdapter(numbers(1, days)));
        dayWheel.setCurrentItem(day);
    }

    private void updateTitle() {
        titleText.setText(getSelectedDate());
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A day change can't change the month's length, so only year and month changes rebuild the
        // day list.
        if (wheel != dayWheel) {
            updateDays();
        }
        updateTitle();
    }

    public void setTitleClick(View.OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }

    public String getSelectedDate() {
        // Locale.US keeps the digits ASCII; indexes 124, 2 and 4 give "2024-03-05".
        return String.format(Locale.US, "%04d-%02d-%02d", FIRST_YEAR + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }

    public int getDateSelectorVisibility() {
        return wheelsLayout.getVisibility();
    }

    public void setDateSelectorVisiblility(int visibility) {
        wheelsLayout.setVisibility(visibility);
    }
}
